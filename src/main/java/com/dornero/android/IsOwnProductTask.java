package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;

/**
 * Runnable that asks the "pay_ledou" plugin whether the player owns the product; the answer
 * arrives through OwnProductResultHandler.
 */
final class IsOwnProductTask implements Runnable {
	/**
	 * Both ids are Strings passed in this order, so swapping them still compiles.
	 */
	final String playerId;
	final String productIdentifier;
	final Skynet.SkynetCallBack cb;

	IsOwnProductTask(String playerId, String productIdentifier, Skynet.SkynetCallBack cb) {
		this.playerId = playerId;
		this.productIdentifier = productIdentifier;
		this.cb = cb;
	}

	/**
	 * A missing "pay_ledou" plugin makes the lookup null and the call throws before any callback.
	 */
	@Override
	public final void run() {
		((LedouPaymentInterface)PluginManager.getDefault(null).findPlugin("pay_ledou")).isOwnProudct(this.playerId, this.productIdentifier, new OwnProductResultHandler(this));
	}
}
