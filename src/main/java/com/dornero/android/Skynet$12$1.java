package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Exit dialog result; OK records the exit in dlog before confirming, and any other status counts
 * as cancel.
 */
class Skynet$12$1 implements PluginResultHandler {
    final Skynet$12 this$1;

    Skynet$12$1(Skynet$12 task) {
        this$1 = task;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        // Without a callback the result is ignored, and dlog is not told of the exit.
        if(this$1.val$cb != null) {
            if(result.getStatus() == PluginResult.Status.OK) {
                SkynetDlog.onExit();
                Skynet.sMainHandler.post(new Skynet$12$1$1(this));
            }
            else {
                Skynet.sMainHandler.post(new Skynet$12$1$2(this));
            }
        }
    }
}
