/*
 * Forwards a third-party agreement query result to the callback of the ThirdpayAgreementQueryTask
 * that made the request. OK is reported as success and every other status as failure, both with
 * the plugin's message.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

class ThirdpayAgreementQueryResultHandler implements PluginResultHandler {
	final ThirdpayAgreementQueryTask task;

	ThirdpayAgreementQueryResultHandler(ThirdpayAgreementQueryTask task) {
		this.task = task;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (Status.OK == result.getStatus()) {
			this.task.cb.onSucceeded(result.getMessage());
		} else {
			this.task.cb.onFailed(result.getMessage());
		}
	}
}
