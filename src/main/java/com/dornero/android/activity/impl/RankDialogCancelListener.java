/*
 * When the rank dialog is cancelled, reports CANCEL to the handler given to showRankView, read
 * through the task that built the dialog; a null handler gets nothing.
 */
package com.dornero.android.activity.impl;

import android.content.DialogInterface;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;

final class RankDialogCancelListener implements
DialogInterface.OnCancelListener {

	final ShowRankDialogTask task;

	RankDialogCancelListener(ShowRankDialogTask task) {
		this.task = task;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (task.handler != null) {
			task.handler.onHandlePluginResult(new PluginResult(Status.CANCEL));
		}
	}

}
