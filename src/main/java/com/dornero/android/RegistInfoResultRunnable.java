package com.dornero.android;

import com.s1.lib.plugin.PluginResult;

/**
 * Main-thread registration result with three outcomes; any status other than OK or CANCEL counts
 * as failure.
 */
class RegistInfoResultRunnable implements Runnable {
    final RegistInfoResultHandler this$1;
    final PluginResult val$result;

    RegistInfoResultRunnable(RegistInfoResultHandler handler, PluginResult result) {
        this$1 = handler;
        val$result = result;
    }

    @Override
    public void run() {
        if(this.val$result.getStatus() == PluginResult.Status.OK) {
            this$1.this$0.val$callback.onSucceeded();
        }
        else if(this.val$result.getStatus() == PluginResult.Status.CANCEL) {
            this$1.this$0.val$callback.onCancel();
        }
        else {
            this$1.this$0.val$callback.onFailed();
        }
    }
}
