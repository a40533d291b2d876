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
        // Without a callback the result is ignored, and dlog is not told of the exit.
        if(this$1.val$cb != null) {
            if(result.getStatus() == PluginResult.Status.OK) {
                SkynetDlog.onExit();
                Skynet.sMainHandler.post(new OnExitConfirmedRunnable(this));
            }
            else {
                Skynet.sMainHandler.post(new OnExitCanceledRunnable(this));
            }
        }
    }
}
