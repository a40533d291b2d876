/*
 * Calls the listener's onComplete on the main handler. OK yields true with an empty message, and
 * any other status yields false with the result's message.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;

class SaveGameDataResultRunnable implements Runnable {
    final SaveGameDataResultHandler handler;
    final PluginResult result;

    SaveGameDataResultRunnable(SaveGameDataResultHandler handler, PluginResult result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void run() {
        if(this.result.getStatus() == PluginResult.Status.OK) {
            handler.task.listener.onComplete(true, "");
        }
        else {
            handler.task.listener.onComplete(false, this.result.getMessage());
        }
    }
}
