/*
 * Handles an exit request in one of two ways, chosen by the flag. Without the SDK view it only
 * calls SkynetDlog.onExit and never reaches the callback. With the view it shows an exit dialog,
 * and the dialog's result goes to an OnExitResultHandler that reads the callback back from this
 * task.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;
import com.s1.lib.utils.LogUtil;

class OnExitTask implements Runnable {
    final boolean isUseSDKExitView;
    final Skynet.ExitCallback cb;
    final Activity activity;

    OnExitTask(boolean isUseSDKExitView, Skynet.ExitCallback cb, Activity activity) {
        this.isUseSDKExitView = isUseSDKExitView;
        this.cb = cb;
        this.activity = activity;
    }

    @Override
    public void run() {
        if(!this.isUseSDKExitView) {
            SkynetDlog.onExit();
        }
        else {
            PluginResultHandler exitHandler = new OnExitResultHandler(this);
            try {
                // The dialog class is loaded by name. Any Throwable, including one thrown from
                // inside exitGame, is logged and falls back to the "norm" game plugin's dialog
                // with the same handler.
                Class duokuClass = Class.forName("com.dornero.android.baidu.dk.Duoku");
                duokuClass.getMethod("exitGame", Activity.class, PluginResultHandler.class).invoke(null, this.activity, exitHandler);
            }
            catch(Throwable e) {
                LogUtil.e("SkynetApi", "baidu dk jar not exists");
                GameInterface game = (GameInterface)PluginManager.getDefault(null).findPlugin("norm");
                game.showExit(this.activity, exitHandler);
            }
        }
    }
}
