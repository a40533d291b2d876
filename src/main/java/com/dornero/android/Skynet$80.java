package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

/**
 * Runnable that fetches multi charge point config through "skynet_base".
 */
final class Skynet$80 implements Runnable {
	final Map val$extras;
	final Skynet.SkynetCallBack val$cb;

	Skynet$80(Map extras, Skynet.SkynetCallBack cb) {
		super();
		this.val$extras = extras;
		this.val$cb = cb;
	}

	@Override
	public final void run() {
		final InitializeInterface pli = (InitializeInterface)PluginManager.getDefault(null).findPlugin("skynet_base");
		Skynet$80$1 handler = new Skynet$80$1(this);

		// A missing plugin makes pli null, so this throws.
		pli.getMultiChargePointConfig(this.val$extras, handler);
	}
}
