package com.dornero.android.activity.impl;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.activity.ui.RankDialog;

final class ShowRankDialogTask implements Runnable {
	
	final ActivityPlugin plugin;
	final Activity activity;
	final PluginResultHandler handler;
	
	ShowRankDialogTask(ActivityPlugin plugin,
			Activity activity, PluginResultHandler handler) {
		super();
		this.plugin = plugin;
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public final void run() {
		// A failing show() is only logged; prh receives nothing in that case.
		RankDialog dialog = new RankDialog(activity);
		dialog.setOnCancelListener(new RankDialogCancelListener(this));
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
