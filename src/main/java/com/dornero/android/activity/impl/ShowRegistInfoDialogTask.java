package com.dornero.android.activity.impl;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * Shows the registration form; posted to the main thread by ActivityPlugin.showRegistInfoView.
 */
final class ShowRegistInfoDialogTask implements Runnable {

	final Activity activity;
	final PluginResultHandler handler;

	ShowRegistInfoDialogTask(Activity activity, PluginResultHandler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public final void run() {
		// Builds and shows a dialog, so this must run on the main thread; handler receives the
		// form's outcome.
		RegistInfoDialog.show(activity, handler);
	}

}
