/*
 * Relays the outcome of the redeem view to the handler: on success the code as OK, on failure the
 * error message as ERROR, as plain strings. With a null handler nothing is reported.
 */
package com.dornero.android.payment.ledou;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class RedeemViewListener implements Ixlavik.RedeemListener {

	final LedouPaymentPlugin plugin;

	final PluginResultHandler handler;

	RedeemViewListener(LedouPaymentPlugin plugin, PluginResultHandler handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public final void onRedeemSucceed(String code) {
		if (handler != null) {
			PluginResult result = new PluginResult(Status.OK, code);
			handler.onHandlePluginResult(result);
		}
	}

	@Override
	public final void onRedeemFail(String errorMsg) {
		if (handler != null) {
			PluginResult result = new PluginResult(Status.ERROR, errorMsg);
			handler.onHandlePluginResult(result);
		}
	}

}
