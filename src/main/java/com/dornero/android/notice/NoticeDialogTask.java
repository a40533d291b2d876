package com.dornero.android.notice;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.notice.dialog.NoticeDialog;

/**
 * Builds and shows the notice dialog; posted to the main thread by NoticeDialogResultHandler.
 */
final class NoticeDialogTask implements Runnable {
	final Activity activity;
	final PluginResultHandler handler;

	NoticeDialogTask(Activity activity, PluginResultHandler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public final void run() {
		// The dialog is built inside run, so its views are made on the thread this task is posted
		// to.
		NoticeDialog nd = new NoticeDialog(activity, handler);
		nd.show();
	}
}
