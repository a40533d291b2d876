package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;

/**
 * Runnable that signs a third-party pay agreement with the method id, phone and login id.
 */
final class ThirdpayAgreementSignTask implements Runnable {
	final int val$methodId;
	final String val$phone;
	final String val$alipay_login_id;
	final Skynet.SkynetCallBack val$cb;

	ThirdpayAgreementSignTask(int methodId, String phone, String alipayLoginId, Skynet.SkynetCallBack cb) {
		super();
		this.val$methodId = methodId;
		this.val$phone = phone;
		this.val$alipay_login_id = alipayLoginId;
		this.val$cb = cb;
	}

	@Override
	public final void run() {
		LedouPaymentInterface lpi = (LedouPaymentInterface)PluginManager.getDefault(null).findPlugin("pay_ledou");
		ThirdpayAgreementSignResultHandler handler = new ThirdpayAgreementSignResultHandler(this);

		// Arguments are passed through unchecked; a missing "pay_ledou" plugin makes lpi null and
		// this throws.
		lpi.thirdpayAgreementSign(this.val$methodId, this.val$phone, this.val$alipay_login_id, handler);
	}
}
