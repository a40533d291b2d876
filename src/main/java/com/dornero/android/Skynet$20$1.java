package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Posts the download result to the main thread; a null listener drops it.
 */
class Skynet$20$1 implements PluginResultHandler {
    final Skynet$20 this$0;

    Skynet$20$1(Skynet$20 task) {
        this$0 = task;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if(this$0.val$listener != null) {
            Skynet.sMainHandler.post(new Skynet$20$1$1(this, result));
        }
    }
}
