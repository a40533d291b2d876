/*
 * Opens the leaderboard screen for identifier. When ReflectionInvoker reports a showLeaderboard
 * method with the matching signature it is used; otherwise the "contact" plugin's openLeaderboard
 * is called.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.internal.ReflectionInvoker;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ContactInterface;

final class ShowLeaderboardRunnable implements Runnable {
    final Skynet.OnCallBack callback;
    final Activity activity;
    final String identifier;

    ShowLeaderboardRunnable(Skynet.OnCallBack callback, Activity activity, String identifier) {
        this.callback = callback;
        this.activity = activity;
        this.identifier = identifier;
    }

    @Override
	public final void run() {
        ShowLeaderboardResultHandler slrh = new ShowLeaderboardResultHandler(this);
        ReflectionInvoker dxInterface = ReflectionInvoker.getInstance();
        // The Class array mirrors the arguments passed on the next line: Activity, String, then
        // the handler.
        if (dxInterface.hasMethod("showLeaderboard", new Class<?>[] { Activity.class, String.class, PluginResultHandler.class })) {
            dxInterface.invokeMethod("showLeaderboard", this.activity, this.identifier, slrh);
        } else {
            PluginManager pm = PluginManager.getDefault(null);
            ContactInterface contactInterface = (ContactInterface)pm.findPlugin("contact");
            // This path passes no handler, so callback.onFinish is never reached from here.
            contactInterface.openLeaderboard(this.activity, this.identifier);
        }
    }
}
