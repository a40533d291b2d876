/*
 * Reports a purchase result to the callback. OK passes the message to onPurchaseSucceeded, while a
 * failure reads the identifier and the error text out of the raw message.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

final class PurchaseWithMethodResultHandler implements PluginResultHandler {
	final Skynet.PurchaseCallback cb;

	PurchaseWithMethodResultHandler(Skynet.PurchaseCallback cb) {
		this.cb = cb;
	}

	@Override
	public final void onHandlePluginResult(PluginResult result) {
		if (Status.OK == result.getStatus()) {
			this.cb.onPurchaseSucceeded(result.getMessage());
		} else {
			// On failure the raw message must be a Map; a missing "identifier" or "errorMsg" key
			// reaches the callback as null.
			Map rawMessage = (Map)result.getRawMessage();
			this.cb.onPurchaseFailed((String)rawMessage.get("identifier"), (String)rawMessage.get("errorMsg"));
		}
	}
}
