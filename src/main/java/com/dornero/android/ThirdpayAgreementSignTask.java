/*
 * Runnable that asks the "pay_ledou" payment plugin to sign a third-party agreement for one
 * payment method, with the phone and alipay_login_id given at construction. The answer reaches cb
 * through a ThirdpayAgreementSignResultHandler that holds this task.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;

final class ThirdpayAgreementSignTask implements Runnable {
	final int methodId;
	final String phone;
	final String alipay_login_id;
	final Skynet.SkynetCallBack cb;

	ThirdpayAgreementSignTask(int methodId, String phone, String alipayLoginId, Skynet.SkynetCallBack cb) {
		this.methodId = methodId;
		this.phone = phone;
		this.alipay_login_id = alipayLoginId;
		this.cb = cb;
	}

	@Override
	public final void run() {
		LedouPaymentInterface lpi = (LedouPaymentInterface)PluginManager.getDefault(null).findPlugin("pay_ledou");
		ThirdpayAgreementSignResultHandler handler = new ThirdpayAgreementSignResultHandler(this);

		// The three values go to the plugin exactly as they were passed to the constructor.
		lpi.thirdpayAgreementSign(this.methodId, this.phone, this.alipay_login_id, handler);
	}
}
