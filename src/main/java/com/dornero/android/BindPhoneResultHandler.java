package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

class BindPhoneResultHandler implements PluginResultHandler {
	final ShowBindPhoneTask this$0;

	BindPhoneResultHandler(ShowBindPhoneTask outer) {
		super();
		this.this$0 = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult pluginresult) {
		// A null callback is allowed; the plugin result is then dropped silently.
		if (this.this$0.val$cb != null) {
			if (pluginresult.getStatus() == Status.OK) {
				this.this$0.val$cb.onSucceeded();
			} else {
				// Any status other than OK counts as failure and passes the plugin's message
				// through.
				this.this$0.val$cb.onFailed(pluginresult.getMessage());
			}
		}
	}
}
