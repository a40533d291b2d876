package com.dornero.android.activity.impl;

import android.content.DialogInterface;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;

/**
 * Reports a registration form closed without a submit (close button or back key) as CANCEL.
 */
final class RegistInfoCancelListener implements DialogInterface.OnCancelListener {

	final RegistInfoDialog owner;

	RegistInfoCancelListener(RegistInfoDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// A form opened without a handler still closes; the cancel is simply not reported.
		if (owner.resultHandler != null) {
			owner.resultHandler.onHandlePluginResult(new PluginResult(Status.CANCEL));
		}
	}

}
