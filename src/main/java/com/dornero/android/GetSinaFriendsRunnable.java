/*
 * Asks the "sns" plugin for the getSinaFriends list for the given Activity and passes the cursor
 * through unchanged. A SnsPluginResultHandler built from the callback receives the reply.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.SnsInterface;

final class GetSinaFriendsRunnable implements Runnable {
	
	final Activity activity;
	final int cursor;
	final Skynet.SinaCallback callback;
	
	GetSinaFriendsRunnable(Activity activity, int cursor, Skynet.SinaCallback callback) {
		this.activity = activity;
		this.cursor = cursor;
		this.callback = callback;
	}

	@Override
	public final void run() {
		PluginManager pluginManager = PluginManager.getDefault(null);
		SnsInterface sns = (SnsInterface)pluginManager.findPlugin("sns");
		// A new handler is built on every run, so running this twice sends two requests whose
		// replies both reach the same callback.
		sns.getSinaFriends(activity, cursor, new SnsPluginResultHandler(callback));
	}
}
