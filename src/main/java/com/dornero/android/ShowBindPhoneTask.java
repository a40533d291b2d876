/*
 * Asks the "vip" plugin to show its bind-phone view for the activity. It passes the force flag and
 * a BindPhoneResultHandler built from this task, which reads the callback from it.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.VipInterface;

final class ShowBindPhoneTask implements Runnable {
	final Activity activity;
	final boolean isForce;
	final Skynet.CallBack cb;

	ShowBindPhoneTask(Activity activity, boolean isForce, Skynet.CallBack cb) {
		this.activity = activity;
		this.isForce = isForce;
		this.cb = cb;
	}

	@Override
	public final void run() {
		final VipInterface vip = (VipInterface)PluginManager.getDefault(null).findPlugin("vip");

		BindPhoneResultHandler handler = new BindPhoneResultHandler(this);

		vip.showBindPhoneView(this.activity, this.isForce, handler);
	}
}
