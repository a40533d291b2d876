/*
 * Forwards a third-party agreement sign result to the callback of the ThirdpayAgreementSignTask
 * that made the request. OK is reported as success and every other status as failure, both with
 * the plugin's message.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

class ThirdpayAgreementSignResultHandler implements PluginResultHandler {
	final ThirdpayAgreementSignTask task;

	ThirdpayAgreementSignResultHandler(ThirdpayAgreementSignTask task) {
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
