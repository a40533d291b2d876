/*
 * Builds and shows the rank dialog for the given activity; showRankView posts this task only after
 * an activity and a leaderboard URL are confirmed.
 */
package com.dornero.android.activity.impl;

import android.app.Activity;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.activity.ui.RankDialog;

final class ShowRankDialogTask implements Runnable {
	
	final ActivityPlugin plugin;
	final Activity activity;
	final PluginResultHandler handler;
	
	ShowRankDialogTask(ActivityPlugin plugin,
			Activity activity, PluginResultHandler handler) {
		this.plugin = plugin;
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public final void run() {
		// A failing show() is logged and reported to the handler as ERROR.
		RankDialog dialog = new RankDialog(activity);
		// The listener reads this task's handler, so a user cancel reports CANCEL to the same
		// handler that a failed show reports ERROR to.
		dialog.setOnCancelListener(new RankDialogCancelListener(this));
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			if (handler != null) {
				handler.onHandlePluginResult(new PluginResult(Status.ERROR, e.toString()));
			}
		}
	}

}
