package com.dornero.android.impl;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Hands a result to its handler, where the plugin posts it; a null handler drops it.
 */
final class PluginResultRunnable implements Runnable {
    final MultiChargePointLoader loader;
    final PluginResultHandler handler;
    final PluginResult result;

    PluginResultRunnable(MultiChargePointLoader loader, PluginResultHandler handler, PluginResult result) {
        this.loader = loader;
        this.handler = handler;
        this.result = result;
    }

    @Override
    public final void run() {
        // Passes the result on unchanged, OK or not. Nothing is logged or retried when the handler
        // is null.
        if (handler != null) {
            handler.onHandlePluginResult(result);
        }
    }
}
