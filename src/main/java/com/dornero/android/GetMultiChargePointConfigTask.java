/*
 * Runnable that requests the multi charge point config from the "skynet_base" plugin with its
 * extras. MultiChargePointConfigResultHandler passes the reply message to cb's onSucceeded or
 * onFailed.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

final class GetMultiChargePointConfigTask implements Runnable {
	final Map extras;
	final Skynet.SkynetCallBack cb;

	GetMultiChargePointConfigTask(Map extras, Skynet.SkynetCallBack cb) {
		this.extras = extras;
		this.cb = cb;
	}

	@Override
	public final void run() {
		final InitializeInterface pli = (InitializeInterface)PluginManager.getDefault(null).findPlugin("skynet_base");
		MultiChargePointConfigResultHandler handler = new MultiChargePointConfigResultHandler(this);

		pli.getMultiChargePointConfig(this.extras, handler);
	}
}
