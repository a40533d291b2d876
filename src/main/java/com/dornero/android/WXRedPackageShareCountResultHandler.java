/*
 * Reports the WeChat red-package share count to the task's callback; a null cb drops the result.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

class WXRedPackageShareCountResultHandler implements PluginResultHandler {
	final GetWXRedPackageShareCountTask task;

	WXRedPackageShareCountResultHandler(GetWXRedPackageShareCountTask task) {
		this.task = task;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (result.getStatus() == Status.OK) {
			if (this.task.cb != null) {
				this.task.cb.onSucceeded(result.getMessage());
			}
		} else if (this.task.cb != null) {
			// A failure carries the status name, such as ERROR, not the plugin's message.
			this.task.cb.onFailed(result.getStatus().name());
		}
	}
}
