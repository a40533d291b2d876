package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

class MultiChargePointConfigResultHandler implements PluginResultHandler {
	final GetMultiChargePointConfigTask task;

	MultiChargePointConfigResultHandler(GetMultiChargePointConfigTask outer) {
		super();
		this.task = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult pluginresult) {
		// The callback may be null; both branches check it.
		if (pluginresult.getStatus() == Status.OK) {
			if (this.task.cb != null) {
				this.task.cb.onSucceeded(pluginresult.getMessage());
			}
		} else if (this.task.cb != null) {
			// Failure passes the message through, not the status name.
			this.task.cb.onFailed(pluginresult.getMessage());
		}
	}
}
