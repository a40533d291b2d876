/*
 * Calls "showRegistInfoView" on the "activity" plugin through its generic invoke, naming the
 * (Activity, PluginResultHandler) signature. A handler built from this task reports the result to
 * its callback.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;

final class ShowRegistInfoTask implements Runnable {
    final Skynet.RegistInfoCallback callback;
    final Activity activity;

    ShowRegistInfoTask(Skynet.RegistInfoCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            PluginResultHandler registHandler = new RegistInfoResultHandler(this);
            PluginManager.getDefault(null).findPlugin("activity").invoke("showRegistInfoView", new Class[]{Activity.class, PluginResultHandler.class}, new Object[]{this.activity, registHandler});
        }
        catch(Exception e) {
            // If the invoke fails, the exception is only printed and the callback is never called.
            e.printStackTrace();
        }
    }
}
