/*
 * Result handler for the field-map branch of SendWeixinMessageCallbackRunnable. It turns OK into
 * onSucceeded and other statuses into onFailed with the message, and does nothing when cb is null.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class SendWeixinMessageResultHandler implements PluginResultHandler {

	final SendWeixinMessageCallbackRunnable runnable;
	SendWeixinMessageResultHandler(SendWeixinMessageCallbackRunnable runnable) {
		this.runnable = runnable;
	}
	
	@Override
	public void onHandlePluginResult(PluginResult pluginResult) {
		if (pluginResult.getStatus() == PluginResult.Status.OK) {
			if (runnable.cb != null) {
				runnable.cb.onSucceeded();
			}
		} else {
			if (runnable.cb != null) {
				runnable.cb.onFailed(pluginResult.getMessage());
			}
		}
	}
	
	
}
