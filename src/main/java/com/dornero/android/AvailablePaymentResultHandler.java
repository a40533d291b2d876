/*
 * Relays a plugin result to a SkynetCallBack. An OK status calls onSucceeded with the result's
 * message, and any other status calls onFailed with that same message.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class AvailablePaymentResultHandler implements PluginResultHandler {
	final Skynet.SkynetCallBack cb;

	AvailablePaymentResultHandler(Skynet.SkynetCallBack cb) {
		this.cb = cb;
	}

	@Override
	public final void onHandlePluginResult(PluginResult result) {
		if (Status.OK == result.getStatus()) {
			this.cb.onSucceeded(result.getMessage());
		} else {
			this.cb.onFailed(result.getMessage());
		}
	}
}
