package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Exit dialog result; OK records the exit in dlog before confirming, and any other status counts
 * as cancel.
 */
class OnExitResultHandler implements PluginResultHandler {
    final OnExitTask task;

    OnExitResultHandler(OnExitTask task) {
        this.task = task;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        // dlog is told of a confirmed exit even without a callback; only the callback needs one.
        if(result.getStatus() == PluginResult.Status.OK) {
            SkynetDlog.onExit();
        }
        if(task.cb != null) {
            if(result.getStatus() == PluginResult.Status.OK) {
                // The callback is posted to the main handler, so it runs after
                // onHandlePluginResult has returned.
                Skynet.sMainHandler.post(new OnExitConfirmedRunnable(this));
            }
            else {
                // Any status other than OK, errors included, is delivered as a cancel.
                Skynet.sMainHandler.post(new OnExitCanceledRunnable(this));
            }
        }
    }
}
