package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

class PayInfoResultHandler implements PluginResultHandler {
	final GetPayInfoTask this$0;

	PayInfoResultHandler(GetPayInfoTask outer) {
		super();
		this.this$0 = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		// OK means success; anything else means failure. The callback is not null-checked.
		if (Status.OK == result.getStatus()) {
			this.this$0.val$cb.onSucceeded(result.getMessage());
		} else {
			this.this$0.val$cb.onFailed(result.getMessage());
		}
	}
}
