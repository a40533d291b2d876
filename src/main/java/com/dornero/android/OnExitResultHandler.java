package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Exit dialog result; OK records the exit in dlog before confirming, and any other status counts
 * as cancel.
 */
class OnExitResultHandler implements PluginResultHandler {
    final OnExitTask this$1;

    OnExitResultHandler(OnExitTask task) {
        this$1 = task;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        // dlog is told of a confirmed exit even without a callback; only the callback needs one.
        if(result.getStatus() == PluginResult.Status.OK) {
            SkynetDlog.onExit();
        }
        if(this$1.val$cb != null) {
            if(result.getStatus() == PluginResult.Status.OK) {
                Skynet.sMainHandler.post(new OnExitConfirmedRunnable(this));
            }
            else {
                Skynet.sMainHandler.post(new OnExitCanceledRunnable(this));
            }
        }
    }
}
