/*
 * Maps the status three ways on the main handler: OK calls onSucceeded, CANCEL calls onCancel, and
 * every other status calls onFailed. None of these calls receives the result message.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;

class RegistInfoResultRunnable implements Runnable {
    final RegistInfoResultHandler handler;
    final PluginResult result;

    RegistInfoResultRunnable(RegistInfoResultHandler handler, PluginResult result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void run() {
        if(this.result.getStatus() == PluginResult.Status.OK) {
            handler.task.callback.onSucceeded();
        }
        else if(this.result.getStatus() == PluginResult.Status.CANCEL) {
            handler.task.callback.onCancel();
        }
        else {
            handler.task.callback.onFailed();
        }
    }
}
