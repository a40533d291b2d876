package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

class UpdateVersionResultHandler implements PluginResultHandler {
	final UpdateVersionTask this$0;

	UpdateVersionResultHandler(UpdateVersionTask outer) {
		super();
		this.this$0 = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult pluginresult) {
		// The callback is optional; null drops the result.
		if (pluginresult.getStatus() == Status.OK) {
			if (this.this$0.val$cb != null) {
				this.this$0.val$cb.onSucceeded(pluginresult.getMessage());
			}
		} else if (this.this$0.val$cb != null) {
			// On failure the message is passed, not the status name.
			this.this$0.val$cb.onFailed(pluginresult.getMessage());
		}
	}
}
