package com.dornero.android.payment.ledou;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

/**
 * Passes the order map or the failure message to the handler; a null handler means the outcome is
 * dropped.
 */
final class OrderCreatedCallback implements Ixlavik.OrderCallback {

	final LedouPaymentPlugin plugin;

	final PluginResultHandler handler;

	OrderCreatedCallback(LedouPaymentPlugin plugin, PluginResultHandler handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public void onOrderCreated(Map<String, Object> args) {
		if (handler != null) {
			handler.onHandlePluginResult(new PluginResult(Status.OK, args));
		}
	}

	@Override
	public void onFailed(String msg) {
		if (handler != null) {
			handler.onHandlePluginResult(new PluginResult(Status.ERROR, msg));
		}
	}
}
