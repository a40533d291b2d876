package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Posts the registration result to the main thread; a null callback drops it.
 */
class Skynet$24$1 implements PluginResultHandler {
    final Skynet$24 this$0;

    Skynet$24$1(Skynet$24 task) {
        this$0 = task;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if(this$0.val$callback != null) {
            Skynet.sMainHandler.post(new Skynet$24$1$1(this, result));
        }
    }
}
