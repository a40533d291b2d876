package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Shared result handler for every channel exit dialog; OK runs the exit routine before confirming.
 */
class ShowExitResultHandler implements PluginResultHandler {
    final ShowExitTask task;

    ShowExitResultHandler(ShowExitTask task) {
        this.task = task;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        // OK runs the exit routine with or without a callback; the runnables tolerate a null one.
        if(result.getStatus() == PluginResult.Status.OK) {
            // Skynet.onEixt is called here before the confirmation is queued, and the runnable
            // does not call it again.
            Skynet.onEixt(task.activity);
            Skynet.sMainHandler.post(new ShowExitConfirmedRunnable(this));
        }
        else {
            // Every non-OK status is treated as cancel.
            Skynet.sMainHandler.post(new ShowExitCanceledRunnable(this));
        }
    }
}
