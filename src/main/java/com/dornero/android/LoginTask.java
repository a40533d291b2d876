/*
 * Runnable that starts a login through the "user" plugin for the stored activity and extra info,
 * always in SWITCH_ACCOUNT mode. It uses a LoginResultHandler built from this task, which holds
 * the listener.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

final class LoginTask implements Runnable {
	final Skynet.LoginListener listener;
	final Activity activity;
	final String extraInfo;

	LoginTask(Skynet.LoginListener listener, Activity activity, String extraInfo) {
		this.listener = listener;
		this.activity = activity;
		this.extraInfo = extraInfo;
	}

	@Override
	public final void run() {
		UserInterface ui = (UserInterface)PluginManager.getDefault(null).findPlugin("user");
		LoginResultHandler handler = new LoginResultHandler(this);
		ui.login(this.activity, this.extraInfo, UserInterface.Type.SWITCH_ACCOUNT, handler);
	}
}
