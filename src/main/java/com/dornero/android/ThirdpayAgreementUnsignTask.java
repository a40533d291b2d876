package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;

/**
 * Runnable that asks the "pay_ledou" plugin to cancel a third-party agreement for the given method
 * id.
 */
final class ThirdpayAgreementUnsignTask implements Runnable {
	final int val$methodId;
	final Skynet.SkynetCallBack val$cb;

	ThirdpayAgreementUnsignTask(int methodId, Skynet.SkynetCallBack cb) {
		this.val$methodId = methodId;
		this.val$cb = cb;
	}

	@Override
	public final void run() {
		((LedouPaymentInterface)PluginManager.getDefault(null).findPlugin("pay_ledou")).thirdpayAgreementunsign(this.val$methodId, new ThirdpayAgreementUnsignResultHandler(this));
	}
}
