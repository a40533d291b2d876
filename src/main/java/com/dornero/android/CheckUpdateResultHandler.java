/*
 * Relays the result of an update check to the callback held by the CheckUpdateRunnable that
 * created this handler, passing the plugin's message text through unchanged.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class CheckUpdateResultHandler implements PluginResultHandler {
    final CheckUpdateRunnable runnable;

    CheckUpdateResultHandler(CheckUpdateRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
	public void onHandlePluginResult(PluginResult result) {
        // Every status other than OK, CANCEL included, is reported through onFailed, and a null
        // callback means the result is dropped.
        if (result.getStatus() == PluginResult.Status.OK) {
            if (this.runnable.callback != null) {
                this.runnable.callback.onSucceeded(result.getMessage());
            }
        } else {
            if (this.runnable.callback != null) {
                this.runnable.callback.onFailed(result.getMessage());
            }
        }
    }
}
