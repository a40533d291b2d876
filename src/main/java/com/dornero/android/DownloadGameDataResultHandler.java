package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Posts the download result to the main thread; a null listener drops it.
 */
class DownloadGameDataResultHandler implements PluginResultHandler {
    final DownloadGameDataTask this$0;

    DownloadGameDataResultHandler(DownloadGameDataTask task) {
        this$0 = task;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if(this$0.val$listener != null) {
            Skynet.sMainHandler.post(new DownloadGameDataResultRunnable(this, result));
        }
    }
}
