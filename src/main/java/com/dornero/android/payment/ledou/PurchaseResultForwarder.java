/*
 * Forwards purchase outcomes to a plugin result handler. Success sends OK with only the product id
 * as its message. Failure sends ERROR with a map holding both the product id and the error text,
 * so receivers must tell the two message shapes apart.
 */
package com.dornero.android.payment.ledou;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

final class PurchaseResultForwarder implements Ixlavik.PurchaseCallback {
	final LedouPaymentPlugin plugin;
	final PluginResultHandler handler;

	PurchaseResultForwarder(LedouPaymentPlugin ledouPaymentPlugin, PluginResultHandler resultHandler) {
		this.plugin = ledouPaymentPlugin;
		this.handler = resultHandler;
	}

	@Override
	public final void onPurchaseSucceeded(String productId) {
		if (this.handler != null) {
			this.handler.onHandlePluginResult(new PluginResult(Status.OK, productId));
		}
	}

	@Override
	public final void onPurchaseFailed(String productId, String errorMsg) {
		if (this.handler != null) {
			// The keys are "identifier" and "errorMsg"; a null productId or errorMsg is stored as
			// a null value.
			Map<String, Object> purchaseResult = new HashMap<String, Object>();
			purchaseResult.put("identifier", productId);
			purchaseResult.put("errorMsg", errorMsg);
			this.handler.onHandlePluginResult(new PluginResult(Status.ERROR, purchaseResult));
		}
	}
}
