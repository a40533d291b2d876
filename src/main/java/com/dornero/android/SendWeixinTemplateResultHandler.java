/*
 * Reports a template send's outcome to SendWeixinTemplateRunnable's cb, called directly. OK gives
 * onSucceeded, other statuses give onFailed with the plugin's message, and a null cb skips both.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class SendWeixinTemplateResultHandler implements PluginResultHandler {

	final SendWeixinTemplateRunnable runnable;
	SendWeixinTemplateResultHandler(SendWeixinTemplateRunnable runnable) {
		this.runnable = runnable;
	}
	
	@Override
	public void onHandlePluginResult(PluginResult pluginResult) {
		if (runnable.cb != null) {
			if (pluginResult.getStatus() == PluginResult.Status.OK) {
				runnable.cb.onSucceeded();
			} else {
				runnable.cb.onFailed(pluginResult.getMessage());
			}
		}
	}

}
