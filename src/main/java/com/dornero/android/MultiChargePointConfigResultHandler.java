/*
 * Passes the multi charge point config reply message to the task's callback: onSucceeded on OK and
 * onFailed otherwise. Unlike the game config handler, failures carry the message, and a null
 * callback drops the result.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

class MultiChargePointConfigResultHandler implements PluginResultHandler {
	final GetMultiChargePointConfigTask task;

	MultiChargePointConfigResultHandler(GetMultiChargePointConfigTask task) {
		this.task = task;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (result.getStatus() == Status.OK) {
			if (this.task.cb != null) {
				this.task.cb.onSucceeded(result.getMessage());
			}
		} else if (this.task.cb != null) {
			this.task.cb.onFailed(result.getMessage());
		}
	}
}
