/*
 * Runnable that asks the "pay_ledou" plugin whether SMS is supported for the product identifier.
 * It passes a SupportSmsResultHandler built from this task, which holds cb.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;

final class IsSupportSmsTask implements Runnable {
	final String productIdentifier;
	final Skynet.SkynetCallBack cb;

	IsSupportSmsTask(String productIdentifier, Skynet.SkynetCallBack cb) {
		this.productIdentifier = productIdentifier;
		this.cb = cb;
	}

	@Override
	public final void run() {
		((LedouPaymentInterface)PluginManager.getDefault(null).findPlugin("pay_ledou")).isSupportSms(this.productIdentifier, new SupportSmsResultHandler(this));
	}
}
