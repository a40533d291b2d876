package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;

/**
 * Runnable that asks the "pay_ledou" plugin to verify a third-party sign acknowledgement;
 * ThirdpaySignAckVerifyResultHandler receives the result.
 */
final class ThirdpaySignAckVerifyTask implements Runnable {
	final int methodId;
	/**
	 * Passed through unchecked; null or empty reach the plugin as given.
	 */
	final String ack_no;
	final Skynet.SkynetCallBack cb;

	ThirdpaySignAckVerifyTask(int methodId, String ack_no, Skynet.SkynetCallBack cb) {
		this.methodId = methodId;
		this.ack_no = ack_no;
		this.cb = cb;
	}

	/**
	 * If findPlugin returns null the call throws and cb hears nothing.
	 */
	@Override
	public final void run() {
		((LedouPaymentInterface)PluginManager.getDefault(null).findPlugin("pay_ledou")).thirdpaySignAckVerify(this.methodId, this.ack_no, new ThirdpaySignAckVerifyResultHandler(this));
	}
}
