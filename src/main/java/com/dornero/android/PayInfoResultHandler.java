/*
 * Maps the plugin result for a GetPayInfoTask onto that task's callback: OK goes to onSucceeded
 * and any other status to onFailed, both with the result message and on the delivering thread.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

class PayInfoResultHandler implements PluginResultHandler {
	final GetPayInfoTask task;

	PayInfoResultHandler(GetPayInfoTask task) {
		this.task = task;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (Status.OK == result.getStatus()) {
			this.task.cb.onSucceeded(result.getMessage());
		} else {
			this.task.cb.onFailed(result.getMessage());
		}
	}
}
