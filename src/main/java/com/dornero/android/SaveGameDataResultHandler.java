/*
 * Posts the save result to the main handler as a SaveGameDataResultRunnable when the task has a
 * listener; with none, the result is dropped silently.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class SaveGameDataResultHandler implements PluginResultHandler {
    final SaveGameDataTask task;

    SaveGameDataResultHandler(SaveGameDataTask task) {
        this.task = task;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if(task.listener != null) {
            Skynet.sMainHandler.post(new SaveGameDataResultRunnable(this, result));
        }
    }
}
