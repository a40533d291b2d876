/*
 * Either exits directly or shows an exit dialog. When the "is_use_sdk_exit" config reads "false"
 * in any case, it runs the exit routine and posts ExitWithoutDialogRunnable. Otherwise it offers
 * one ShowExitResultHandler to three channel plugins in turn and falls back to the "norm" game
 * plugin's dialog.
 */
package com.dornero.android;

import android.app.Activity;
import android.text.TextUtils;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.BaiduDKInterface;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;
import com.s1.lib.plugin.leisure.interfaces.OppoInterface;
import com.s1.lib.plugin.leisure.interfaces.UCInterface;

final class ShowExitTask implements Runnable {
    final Activity activity;
    final Skynet.ExitCallback cb;

    ShowExitTask(Activity activity, Skynet.ExitCallback cb) {
        this.activity = activity;
        this.cb = cb;
    }

    @Override
    public final void run() {
        String useSdkExit = SkynetCache.get().getConfig("is_use_sdk_exit");
        // Only "false", ignoring case, skips the dialog: "FALSE" skips it, while null, empty, "0"
        // or "no" all go on to the dialog path.
        if(!TextUtils.isEmpty(useSdkExit)) {
            if(useSdkExit.equalsIgnoreCase("false")) {
                Skynet.onEixt(this.activity);
                Skynet.sMainHandler.post(new ExitWithoutDialogRunnable(this));
                return;
            }
        }

        PluginResultHandler exitHandler = new ShowExitResultHandler(this);
        // Channel-specific exit dialogs are tried first; the default one is the fallback
        try {
            // A plugin that returns true has shown its own dialog, so this method stops there. A
            // false return, or any Exception from the lookup, cast or call, moves on to the next
            // plugin.
            if(((BaiduDKInterface)PluginManager.getDefault(null).findPlugin("baidu_dk")).exit(this.activity, exitHandler)) {
                return;
            }
        }
        catch(Exception e) {
        }

        try {
            if(((UCInterface)PluginManager.getDefault(null).findPlugin("uc")).exit(this.activity, exitHandler)) {
                return;
            }
        }
        catch(Exception e) {
        }

        try {
            if(((OppoInterface)PluginManager.getDefault(null).findPlugin("oppo")).exit(this.activity, exitHandler)) {
                return;
            }
        }
        catch(Exception e) {
        }

        GameInterface game = (GameInterface)PluginManager.getDefault(null).findPlugin("norm");
        game.showExit(this.activity, exitHandler);
    }
}
