package com.dornero.android.payment.ledou;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Passes Ixlavik success and failure messages to the handler unchanged as OK or ERROR; a null
 * handler is ignored.
 */
final class AgreementUnsignListener implements Ixlavik.PaymentListener {

	final LedouPaymentPlugin plugin;

	final PluginResultHandler handler;

	AgreementUnsignListener(LedouPaymentPlugin plugin, PluginResultHandler handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	public final void onSuccess(String msg) {
		if (handler != null) {
			handler.onHandlePluginResult(new PluginResult(Status.OK, msg));
		}
	}

	public final void onFail(String msg) {
		if (handler != null) {
			handler.onHandlePluginResult(new PluginResult(Status.ERROR, msg));
		}
	}
}
