/*
 * Reports an SNS post's outcome to the given SnsMessageRunnable's callback. OK status gives
 * onPostSnsSuccess, any other status gives onPostSnsFailed with the plugin's message, and a null
 * callback gives nothing.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class PostSnsMsgResultHandler implements PluginResultHandler {

	final SnsMessageRunnable runnable;
	PostSnsMsgResultHandler(SnsMessageRunnable runnable) {
		this.runnable = runnable;
	}
	
	@Override
	public void onHandlePluginResult(PluginResult pluginResult) {
		if (runnable.callback  != null) {
			if (pluginResult.getStatus() == PluginResult.Status.OK) {
				runnable.callback.onPostSnsSuccess();
			} else {
				runnable.callback.onPostSnsFailed(pluginResult.getMessage());
			}
		}
	}
	
	
}
