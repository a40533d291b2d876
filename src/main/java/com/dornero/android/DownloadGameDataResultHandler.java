/*
 * Receives the result of a game-data download. Only when the task has a listener, it posts a
 * DownloadGameDataResultRunnable to Skynet.sMainHandler, so the listener is called on that
 * handler's thread.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class DownloadGameDataResultHandler implements PluginResultHandler {
    final DownloadGameDataTask task;

    DownloadGameDataResultHandler(DownloadGameDataTask task) {
        this.task = task;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if(task.listener != null) {
            Skynet.sMainHandler.post(new DownloadGameDataResultRunnable(this, result));
        }
    }
}
