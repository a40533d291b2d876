/*
 * Adapts an Ixlavik callback to the plugin handler: both outcomes wrap the raw string under a
 * "data" property of a JsonObject, OK on success and ERROR on failure, and a null handler drops
 * the result.
 */
package com.dornero.android.payment.ledou;

import com.ixlavik.android.Ixlavik;
import com.google.gson.JsonObject;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class GivensListCallback extends Ixlavik.IxlavikCallBack {

	final LedouPaymentPlugin plugin;

	final PluginResultHandler handler;

	GivensListCallback(LedouPaymentPlugin plugin, PluginResultHandler cb) {
		this.plugin = plugin;
		this.handler = cb;
	}

	
	public final void onSucceeded(String str) {

		if (handler != null) {

			// Unlike the plain listeners, the string is put inside a JSON object rather than
			// passed as the result message.
			JsonObject data = new JsonObject();
			data.addProperty("data", str);
			PluginResult result = new PluginResult(Status.OK, data);

			handler.onHandlePluginResult(result);
		}
	}

	public final void onFailed(String str) {
		if (handler != null) {

			JsonObject data = new JsonObject();
			data.addProperty("data", str);
			PluginResult result = new PluginResult(Status.ERROR, data);

			handler.onHandlePluginResult(result);
		}
	}
}
