/*
 * Reports SDK initialization to the handler and then triggers the plugin's joint-operating payment
 * registration, using the activity captured when initialize was called.
 */
package com.dornero.android.payment.ledou;

import android.app.Activity;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class InitCompletedCallback extends Ixlavik.IxlavikInterface {

	final LedouPaymentPlugin plugin;

	final PluginResultHandler handler;

	final Activity activity;

	InitCompletedCallback(LedouPaymentPlugin plugin, PluginResultHandler cb, Activity activity) {
		this.plugin = plugin;
		this.handler = cb;
		this.activity = activity;
	}

	public final void onSdkInitializeCompleted() {
		if (handler != null) {
			handler.onHandlePluginResult(new PluginResult(Status.OK));
		}
		// Runs even when handler is null, and after the OK result is delivered, so the payment
		// registration always follows init completion.
		plugin.jointOperatingPay(activity);
	}

}
