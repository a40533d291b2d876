/*
 * Reports the result of a version update to the UpdateVersionTask's callback: OK is success and
 * any other status is failure, both with the plugin's message. If cb is null, the result is
 * dropped.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

class UpdateVersionResultHandler implements PluginResultHandler {
	final UpdateVersionTask task;

	UpdateVersionResultHandler(UpdateVersionTask task) {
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
