package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;

/**
 * Runnable that asks the "pay_ledou" plugin whether the player owns the product; the answer
 * arrives through OwnProductResultHandler.
 */
final class IsOwnProductTask implements Runnable {
	final String val$playerId;
	final String val$productIdenfiter;
	final Skynet.SkynetCallBack val$cb;

	IsOwnProductTask(String playerId, String productIdenfiter, Skynet.SkynetCallBack cb) {
		this.val$playerId = playerId;
		this.val$productIdenfiter = productIdenfiter;
		this.val$cb = cb;
	}

	@Override
	public final void run() {
		((LedouPaymentInterface)PluginManager.getDefault(null).findPlugin("pay_ledou")).isOwnProudct(this.val$playerId, this.val$productIdenfiter, new OwnProductResultHandler(this));
	}
}
