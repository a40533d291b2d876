package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Posts the save result to the main thread; a null listener drops it.
 */
class SaveGameDataResultHandler implements PluginResultHandler {
    final SaveGameDataTask this$0;

    SaveGameDataResultHandler(SaveGameDataTask task) {
        this$0 = task;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if(this$0.val$listener != null) {
            Skynet.sMainHandler.post(new SaveGameDataResultRunnable(this, result));
        }
    }
}
