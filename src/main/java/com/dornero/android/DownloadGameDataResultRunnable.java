/*
 * Delivers a download result to the task's listener. On OK it passes true with the raw message
 * cast to a byte array; otherwise it passes false with null data.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;

class DownloadGameDataResultRunnable implements Runnable {
    final DownloadGameDataResultHandler handler;
    final PluginResult result;

    DownloadGameDataResultRunnable(DownloadGameDataResultHandler handler, PluginResult result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void run() {
        if(this.result.getStatus() == PluginResult.Status.OK) {
            handler.task.listener.onComplete(true, ((byte[])this.result.getRawMessage()));
        }
        else {
            handler.task.listener.onComplete(false, null);
        }
    }
}
