package com.dornero.android;

import com.s1.lib.plugin.PluginResult;

/**
 * Main-thread download result; the raw message must be a byte array on success, and failure passes
 * null data.
 */
class DownloadGameDataResultRunnable implements Runnable {
    final DownloadGameDataResultHandler this$1;
    final PluginResult val$result;

    DownloadGameDataResultRunnable(DownloadGameDataResultHandler handler, PluginResult result) {
        this$1 = handler;
        val$result = result;
    }

    @Override
    public void run() {
        if(this.val$result.getStatus() == PluginResult.Status.OK) {
            this$1.this$0.val$listener.onComplete(true, ((byte[])this.val$result.getRawMessage()));
        }
        else {
            this$1.this$0.val$listener.onComplete(false, null);
        }
    }
}
