/*
 * Maps the login-check status to the listener. OK calls onComplete, ERROR calls onError with the
 * raw message cast to an Integer code, and any other status calls onCancel.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class MsdkLoginCheckResultHandler
		implements PluginResultHandler {
	final CheckMsdkLoginTask task;

	MsdkLoginCheckResultHandler(CheckMsdkLoginTask task) {
		this.task = task;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (PluginResult.Status.OK == result.getStatus())
			task.listener.onComplete();
		else if (PluginResult.Status.ERROR == result.getStatus())
			task.listener.onError((Integer)result.getRawMessage(), "check failed");
		else
			task.listener.onCancel();
	}
}
