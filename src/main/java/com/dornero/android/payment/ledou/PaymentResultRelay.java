/*
 * Adapts the payment SDK's listener to the plugin result handler: onSuccess yields an OK result
 * carrying msg, and onFail yields an ERROR result carrying errMsg.
 */
package com.dornero.android.payment.ledou;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class PaymentResultRelay implements Ixlavik.PaymentListener {
	final LedouPaymentPlugin plugin;
	final PluginResultHandler handler;

	PaymentResultRelay(LedouPaymentPlugin ledouPaymentPlugin, PluginResultHandler resultHandler) {
		this.plugin = ledouPaymentPlugin;
		this.handler = resultHandler;
	}

	@Override
	public final void onSuccess(String msg) {
		// Nothing is sent when the handler is null, and the result object is built only after that
		// check.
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
