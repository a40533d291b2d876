/*
 * Relays a payment outcome to a plugin result handler: success becomes OK and failure becomes
 * ERROR, with the SDK's message string passed through as the result's message.
 */
package com.dornero.android.payment.ledou;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class PaymentResultForwarder implements Ixlavik.PaymentListener {
	final LedouPaymentPlugin plugin;
	final PluginResultHandler handler;

	PaymentResultForwarder(LedouPaymentPlugin ledouPaymentPlugin, PluginResultHandler resultHandler) {
		this.plugin = ledouPaymentPlugin;
		this.handler = resultHandler;
	}

	@Override
	public final void onSuccess(String msg) {
		// Both callbacks check the handler first; when it is null, the outcome is dropped.
		if (this.handler != null) {
			this.handler.onHandlePluginResult(new PluginResult(Status.OK, msg));
		}
	}

	@Override
	public final void onFail(String errMsg) {
		if (this.handler != null) {
			this.handler.onHandlePluginResult(new PluginResult(Status.ERROR, errMsg));
		}
	}
}
