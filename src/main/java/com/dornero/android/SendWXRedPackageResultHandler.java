/*
 * Maps the reply to sendWXRedPackageMessage onto the SendWXRedPackageRunnable's callback, calling
 * it directly. OK gives onSucceeded, any other status gives onFailed with the message, and a null
 * callback drops the reply.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class SendWXRedPackageResultHandler implements PluginResultHandler {

	final SendWXRedPackageRunnable runnable;
	SendWXRedPackageResultHandler(SendWXRedPackageRunnable runnable) {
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
