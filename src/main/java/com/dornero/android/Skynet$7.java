package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

/**
 * Runnable that starts a switch-account login with the captured activity and extra info.
 */
final class Skynet$7 implements Runnable {
	final Skynet.LoginListener val$listener;
	final Activity val$activity;
	final String val$extraInfo;

	Skynet$7(Skynet.LoginListener listener, Activity activity, String extraInfo) {
		super();
		this.val$listener = listener;
		this.val$activity = activity;
		this.val$extraInfo = extraInfo;
	}

	@Override
	public final void run() {
		// The "user" plugin is looked up on each run; a missing plugin makes ui null and login
		// throws, since nothing here catches it.
		UserInterface ui = (UserInterface)PluginManager.getDefault(null).findPlugin("user");
		Skynet$7$1 handler = new Skynet$7$1(this);
		ui.login(this.val$activity, this.val$extraInfo, UserInterface.Type.SWITCH_ACCOUNT, handler);
	}
}
