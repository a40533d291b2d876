package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Shared result handler for every channel exit dialog; OK runs the exit routine before confirming.
 */
class Skynet$13$2 implements PluginResultHandler {
    final Skynet$13 this$0;

    Skynet$13$2(Skynet$13 task) {
        this$0 = task;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        // With no callback, even an OK result skips the exit routine.
        if(this$0.val$cb != null) {
            if(result.getStatus() == PluginResult.Status.OK) {
                Skynet.access$400(this$0.val$activity);
                Skynet.sMainHandler.post(new Skynet$13$2$1(this));
            }
            else {
                Skynet.sMainHandler.post(new Skynet$13$2$2(this));
            }
        }
    }
}
