/*
 * Passes the sms-support plugin's answer to the callback of the IsSupportSmsTask that asked: an OK
 * status reports the message as success, and any other status reports it as failure.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class SupportSmsResultHandler
		implements PluginResultHandler {
	final IsSupportSmsTask task;

	SupportSmsResultHandler(IsSupportSmsTask task) {
		this.task = task;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (PluginResult.Status.OK == result.getStatus())
			task.cb.onSucceeded(result.getMessage());
		else
			task.cb.onFailed(result.getMessage());
	}
}
