/*
 * Runnable that captures every argument of an order request at construction. When run, it passes
 * them unchanged, with the result handler cb, to the "pay_ledou" plugin's createOrder; the
 * handler, not this task, receives the outcome.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;

import java.util.Map;

final class CreateOrderTask implements Runnable {
	final Activity activity;
	final int methodId;
	final String identifier;
	final String extral_info;
	/**
	 * Raw Map kept by reference, so changes the caller makes to it before run reach the plugin.
	 */
	final Map params;
	final String server_id;
	final float disCount;
	final PluginResultHandler cb;

	CreateOrderTask(Activity activity, int methodId, String identifier, String extral_info, Map params, String server_id, float disCount, PluginResultHandler cb) {
		this.activity = activity;
		this.methodId = methodId;
		this.identifier = identifier;
		this.extral_info = extral_info;
		this.params = params;
		this.server_id = server_id;
		this.disCount = disCount;
		this.cb = cb;
	}

	@Override
	public final void run() {
		((LedouPaymentInterface)PluginManager.getDefault(null).findPlugin("pay_ledou")).createOrder(this.activity, this.methodId, this.identifier, this.extral_info, this.params, this.server_id, this.disCount, this.cb);
	}
}
