/*
 * Runnable that asks the "pay_ledou" payment plugin to query the third-party agreement for one
 * payment method. The answer reaches cb through a ThirdpayAgreementQueryResultHandler that holds
 * this task.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;

final class ThirdpayAgreementQueryTask implements Runnable {
	final int methodId;
	final Skynet.SkynetCallBack cb;

	ThirdpayAgreementQueryTask(int methodId, Skynet.SkynetCallBack cb) {
		this.methodId = methodId;
		this.cb = cb;
	}

	@Override
	public final void run() {
		LedouPaymentInterface lpi = (LedouPaymentInterface)PluginManager.getDefault(null).findPlugin("pay_ledou");
		// The handler keeps this task, not cb, and reads cb only when the plugin answers.
		ThirdpayAgreementQueryResultHandler handler = new ThirdpayAgreementQueryResultHandler(this);

		lpi.thirdpayAgreementQuery(this.methodId, handler);
	}
}
