/*
 * Forwards the result to the main handler as a RegistInfoResultRunnable, but only when the task
 * has a callback; with none, the result is ignored.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class RegistInfoResultHandler implements PluginResultHandler {
    final ShowRegistInfoTask task;

    RegistInfoResultHandler(ShowRegistInfoTask task) {
        this.task = task;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if(task.callback != null) {
            Skynet.sMainHandler.post(new RegistInfoResultRunnable(this, result));
        }
    }
}
