package com.dornero.android.impl;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Answers a game-config request with the config text (from the cache or just fetched); a null handler drops it.
 */
final class CachedGameConfigRunnable implements Runnable {
    final SkynetPlugin plugin;
    final PluginResultHandler handler;
    final String configData;

    CachedGameConfigRunnable(SkynetPlugin plugin, PluginResultHandler handler, String configData) {
        this.plugin = plugin;
        this.handler = handler;
        this.configData = configData;
    }

    @Override
    public final void run() {
        if (handler != null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, configData));
        }
    }
}
