package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

class ThirdpayAgreementQueryResultHandler implements PluginResultHandler {
	final ThirdpayAgreementQueryTask this$0;

	ThirdpayAgreementQueryResultHandler(ThirdpayAgreementQueryTask outer) {
		super();
		this.this$0 = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		// OK means success and anything else means failure; cb must be non-null.
		if (Status.OK == result.getStatus()) {
			this.this$0.val$cb.onSucceeded(result.getMessage());
		} else {
			this.this$0.val$cb.onFailed(result.getMessage());
		}
	}
}
