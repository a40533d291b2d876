package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Posts the registration result to the main thread; a null callback drops it.
 */
class RegistInfoResultHandler implements PluginResultHandler {
    final ShowRegistInfoTask this$0;

    RegistInfoResultHandler(ShowRegistInfoTask task) {
        this$0 = task;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if(this$0.val$callback != null) {
            Skynet.sMainHandler.post(new RegistInfoResultRunnable(this, result));
        }
    }
}
