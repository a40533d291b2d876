package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

class VersionUpdateCheckResultHandler implements PluginResultHandler {
	final VersionUpdateCheckTask this$0;

	VersionUpdateCheckResultHandler(VersionUpdateCheckTask outer) {
		super();
		this.this$0 = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult pluginresult) {
		// A null callback just drops the result.
		if (pluginresult.getStatus() == Status.OK) {
			if (this.this$0.val$cb != null) {
				this.this$0.val$cb.onSucceeded(pluginresult.getMessage());
			}
		} else if (this.this$0.val$cb != null) {
			// Unlike some sibling handlers, failure passes the message, not the status name.
			this.this$0.val$cb.onFailed(pluginresult.getMessage());
		}
	}
}
