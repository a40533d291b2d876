/*
 * Routes the plugin result straight to the held callback on the delivering thread, with no null
 * check: OK calls onSucceeded and any other status calls onFailed, each with the result message.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class ProductPredictPaymentResultHandler implements PluginResultHandler {
final Skynet.SkynetCallBack cb;

ProductPredictPaymentResultHandler(Skynet.SkynetCallBack cb) {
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
