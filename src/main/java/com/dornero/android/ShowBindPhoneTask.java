package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.VipInterface;

/**
 * Runnable that shows the bind-phone view, forced or not, and reports to an optional callback.
 */
final class ShowBindPhoneTask implements Runnable {
	final Activity val$activity;
	final boolean val$isForce;
	final Skynet.CallBack val$cb;

	ShowBindPhoneTask(Activity activity, boolean isForce, Skynet.CallBack cb) {
		super();
		this.val$activity = activity;
		this.val$isForce = isForce;
		this.val$cb = cb;
	}

	@Override
	public final void run() {
		// No null check: if the "vip" plugin is absent, the call below throws inside run.
		final VipInterface vip = (VipInterface)PluginManager.getDefault(null).findPlugin("vip");

		BindPhoneResultHandler handler = new BindPhoneResultHandler(this);

		vip.showBindPhoneView(this.val$activity, this.val$isForce, handler);
	}
}
