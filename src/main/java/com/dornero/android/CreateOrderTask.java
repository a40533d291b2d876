package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;

import java.util.Map;

/**
 * Runnable that creates an order through the "pay_ledou" plugin, passing every captured argument
 * unchanged.
 */
final class CreateOrderTask implements Runnable {
	final Activity val$activity;
	final int val$methodId;
	final String val$identifier;
	final String val$extral_info;
	final Map val$params;
	final String val$server_id;
	final float val$disCount;
	final PluginResultHandler val$cb;

	CreateOrderTask(Activity activity, int methodId, String identifier, String extral_info, Map params, String server_id, float disCount, PluginResultHandler cb) {
		this.val$activity = activity;
		this.val$methodId = methodId;
		this.val$identifier = identifier;
		this.val$extral_info = extral_info;
		this.val$params = params;
		this.val$server_id = server_id;
		this.val$disCount = disCount;
		this.val$cb = cb;
	}

	/**
	 * The captured handler goes to the plugin as is, so this class never changes the result
	 * status. Arguments keep the same order as the createOrder parameters; swapping the two String
	 * ids would still compile.
	 */
	@Override
	public final void run() {
		((LedouPaymentInterface)PluginManager.getDefault(null).findPlugin("pay_ledou")).createOrder(this.val$activity, this.val$methodId, this.val$identifier, this.val$extral_info, this.val$params, this.val$server_id, this.val$disCount, this.val$cb);
	}
}
