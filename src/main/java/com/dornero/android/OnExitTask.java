package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;
import com.s1.lib.utils.LogUtil;

/**
 * Exit flow that either records the exit directly or shows an exit dialog.
 */
class OnExitTask implements Runnable {
    final boolean val$isUseSDKExitView;
    final Skynet.ExitCallback val$cb;
    final Activity val$activity;

    OnExitTask(boolean isUseSDKExitView, Skynet.ExitCallback cb, Activity activity) {
        val$isUseSDKExitView = isUseSDKExitView;
        val$cb = cb;
        val$activity = activity;
    }

    @Override
    public void run() {
        // Without the SDK exit view only the dlog exit is recorded and no callback is invoked.
        if(!this.val$isUseSDKExitView) {
            SkynetDlog.onExit();
        }
        else {
            PluginResultHandler exitHandler = new OnExitResultHandler(this);
            try {
                // The Duoku class is looked up by reflection so the code still runs when that jar
                // is absent.
                Class duokuClass = Class.forName("com.dornero.android.baidu.dk.Duoku");
                duokuClass.getMethod("exitGame", Activity.class, PluginResultHandler.class).invoke(null, this.val$activity, exitHandler);
            }
            catch(Throwable e) {
                LogUtil.e("SkynetApi", "baidu dk jar not exists");
                GameInterface game = (GameInterface)PluginManager.getDefault(null).findPlugin("norm");
                game.showExit(this.val$activity, exitHandler);
            }
        }
    }
}
