/*
 * Runnable that asks the "pay_ledou" plugin for pay info in the context of the stored activity. A
 * PayInfoResultHandler built from this task takes the reply.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;

final class GetPayInfoTask implements Runnable {
	final Activity ctx;
	final Skynet.SkynetCallBack cb;

	GetPayInfoTask(Activity ctx, Skynet.SkynetCallBack cb) {
		this.ctx = ctx;
		this.cb = cb;
	}

	@Override
	public final void run() {
		LedouPaymentInterface lpi = (LedouPaymentInterface)PluginManager.getDefault(null).findPlugin("pay_ledou");
		PayInfoResultHandler handler = new PayInfoResultHandler(this);

		lpi.getPayInfo(this.ctx, handler);
	}
}
