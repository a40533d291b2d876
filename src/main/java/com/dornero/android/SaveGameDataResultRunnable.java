package com.dornero.android;

import com.s1.lib.plugin.PluginResult;

/**
 * Main-thread save result; success always carries an empty message and failure the plugin message.
 */
class SaveGameDataResultRunnable implements Runnable {
    final SaveGameDataResultHandler this$1;
    final PluginResult val$result;

    SaveGameDataResultRunnable(SaveGameDataResultHandler handler, PluginResult result) {
        this$1 = handler;
        val$result = result;
    }

    @Override
    public void run() {
        if(this.val$result.getStatus() == PluginResult.Status.OK) {
            this$1.this$0.val$listener.onComplete(true, "");
        }
        else {
            this$1.this$0.val$listener.onComplete(false, this.val$result.getMessage());
        }
    }
}
