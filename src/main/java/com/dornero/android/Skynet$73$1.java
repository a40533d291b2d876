package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

class Skynet$73$1 implements PluginResultHandler {
	final Skynet$73 this$0;

	Skynet$73$1(Skynet$73 outer) {
		super();
		this.this$0 = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult pluginresult) {
		if (pluginresult.getStatus() == Status.OK) {
			if (this.this$0.val$cb != null) {
				this.this$0.val$cb.onSucceeded(pluginresult.getMessage());
			}
		} else if (this.this$0.val$cb != null) {
			// Failure reports the status name rather than the message; success reports the
			// message.
			this.this$0.val$cb.onFailed(pluginresult.getStatus().name());
		}
	}
}
