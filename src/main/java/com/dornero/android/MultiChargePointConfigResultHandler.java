package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

class MultiChargePointConfigResultHandler implements PluginResultHandler {
	final GetMultiChargePointConfigTask this$0;

	MultiChargePointConfigResultHandler(GetMultiChargePointConfigTask outer) {
		super();
		this.this$0 = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult pluginresult) {
		// The callback may be null; both branches check it.
		if (pluginresult.getStatus() == Status.OK) {
			if (this.this$0.val$cb != null) {
				this.this$0.val$cb.onSucceeded(pluginresult.getMessage());
			}
		} else if (this.this$0.val$cb != null) {
			// Failure passes the message through, not the status name.
			this.this$0.val$cb.onFailed(pluginresult.getMessage());
		}
	}
}
