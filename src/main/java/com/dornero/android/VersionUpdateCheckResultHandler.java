package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

class VersionUpdateCheckResultHandler implements PluginResultHandler {
	final VersionUpdateCheckTask task;

	VersionUpdateCheckResultHandler(VersionUpdateCheckTask outer) {
		super();
		this.task = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult pluginresult) {
		// A null callback just drops the result.
		if (pluginresult.getStatus() == Status.OK) {
			if (this.task.cb != null) {
				this.task.cb.onSucceeded(pluginresult.getMessage());
			}
		} else if (this.task.cb != null) {
			// Unlike some sibling handlers, failure passes the message, not the status name.
			this.task.cb.onFailed(pluginresult.getMessage());
		}
	}
}
