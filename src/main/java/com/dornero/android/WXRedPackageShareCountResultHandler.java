package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

class WXRedPackageShareCountResultHandler implements PluginResultHandler {
	final GetWXRedPackageShareCountTask this$0;

	WXRedPackageShareCountResultHandler(GetWXRedPackageShareCountTask outer) {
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
