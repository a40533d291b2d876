/*
 * Forwards a plugin reply to a SkynetCallBack directly. It passes the message string on success as
 * well as on failure, and a null callback drops the result.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class SkynetCallBackResultHandler implements PluginResultHandler {

	final Skynet.SkynetCallBack cb;
	SkynetCallBackResultHandler(Skynet.SkynetCallBack cb) {
		this.cb = cb;
	}
	
	@Override
	public final void onHandlePluginResult(PluginResult pluginResult) {
		if (cb != null) {
			if (pluginResult.getStatus() == PluginResult.Status.OK) {
				cb.onSucceeded(pluginResult.getMessage());
			} else {
				cb.onFailed(pluginResult.getMessage());
			}
		}
	}
}
