/*
 * Hands a WeChat user-info answer to the GetWXUserInfoTask's callback. OK and ERROR both go to the
 * same onCallback with the message, and any other status is dropped.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class WXUserInfoResultHandler
		implements PluginResultHandler {
	final GetWXUserInfoTask task;

	WXUserInfoResultHandler(GetWXUserInfoTask task) {
		this.task = task;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (PluginResult.Status.OK == result.getStatus())
			task.cb.onCallback(result.getMessage());
		else if (PluginResult.Status.ERROR == result.getStatus())
			task.cb.onCallback(result.getMessage());
	}
}
