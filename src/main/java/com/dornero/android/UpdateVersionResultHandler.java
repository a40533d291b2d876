package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

class UpdateVersionResultHandler implements PluginResultHandler {
	final UpdateVersionTask task;

	UpdateVersionResultHandler(UpdateVersionTask outer) {
		super();
		this.task = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult pluginresult) {
		// The callback is optional; null drops the result.
		if (pluginresult.getStatus() == Status.OK) {
			if (this.task.cb != null) {
				this.task.cb.onSucceeded(pluginresult.getMessage());
			}
		} else if (this.task.cb != null) {
			// On failure the message is passed, not the status name.
			this.task.cb.onFailed(pluginresult.getMessage());
		}
	}
}
