/*
 * Runnable that asks the "pay_ledou" payment plugin to cancel the third-party agreement for one
 * payment method. The plugin's answer reaches cb through a ThirdpayAgreementUnsignResultHandler
 * that holds this task.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;

final class ThirdpayAgreementUnsignTask implements Runnable {
	final int methodId;
	final Skynet.SkynetCallBack cb;

	ThirdpayAgreementUnsignTask(int methodId, Skynet.SkynetCallBack cb) {
		this.methodId = methodId;
		this.cb = cb;
	}

	@Override
	public final void run() {
		((LedouPaymentInterface)PluginManager.getDefault(null).findPlugin("pay_ledou")).thirdpayAgreementunsign(this.methodId, new ThirdpayAgreementUnsignResultHandler(this));
	}
}
