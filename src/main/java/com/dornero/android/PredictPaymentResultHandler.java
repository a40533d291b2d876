/*
 * Holds the caller's callback directly and routes the plugin result to it on the delivering
 * thread: OK goes to onSucceeded and any other status to onFailed, each with the message.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class PredictPaymentResultHandler implements PluginResultHandler {
final Skynet.SkynetCallBack cb;

PredictPaymentResultHandler(Skynet.SkynetCallBack cb) {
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
