/*
 * Turns an Ixlavik purchase outcome into a JsonObject result for the handler: success carries the
 * identifier Ixlavik reports, and failure carries the identifier given at construction plus an
 * error string. Nothing is sent when the handler is null.
 */
package com.dornero.android.payment.ledou;

import android.text.TextUtils;

import com.ixlavik.android.Ixlavik;
import com.google.gson.JsonObject;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class PurchaseResultCallback implements Ixlavik.PurchaseCallback {

	final LedouPaymentPlugin plugin;

	final PluginResultHandler handler;

	/**
	 * The identifier from the purchaseProduct call, kept so failure reports use it.
	 */
	final String productIdentifier;
	
	PurchaseResultCallback(LedouPaymentPlugin plugin, PluginResultHandler cb,
			String identifier) {
		this.plugin = plugin;
		this.handler = cb;
		this.productIdentifier = identifier;
	}

	@Override
	public final void onPurchaseSucceeded(String identifier) {
		if (handler != null) {

			JsonObject data = new JsonObject();
			data.addProperty("identifier", identifier);
			PluginResult result = new PluginResult(Status.OK, data);

			handler.onHandlePluginResult(result);
		}
	}

	@Override
	public final void onPurchaseFailed(String identifier, String error) {
		if (handler != null) {

			JsonObject data = new JsonObject();
			// On failure it reports the identifier the purchase was started with, not the one
			// Ixlavik passes back, and an empty error becomes "fail".
			data.addProperty("identifier", productIdentifier);
			// Example: an error of null or "" for product id gives {"identifier": id, "error":
			// "fail"}.
			data.addProperty("error", TextUtils.isEmpty(error) ? "fail" : error);
			PluginResult result = new PluginResult(Status.ERROR, data);

			handler.onHandlePluginResult(result);

		}
	}

}
