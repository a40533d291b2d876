package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

/**
 * Runnable that runs a version update check through "skynet_base" with the given extras.
 */
final class Skynet$76 implements Runnable {
	final Map val$extras;
	final Skynet.SkynetCallBack val$cb;

	Skynet$76(Map extras, Skynet.SkynetCallBack cb) {
		super();
		this.val$extras = extras;
		this.val$cb = cb;
	}

	@Override
	public final void run() {
		PluginManager pm = PluginManager.getDefault(null);
		final InitializeInterface pli = (InitializeInterface)pm.findPlugin("skynet_base");

		Skynet$76$1 handler = new Skynet$76$1(this);

		// A missing "skynet_base" plugin leaves pli null and this throws.
		pli.versionUpdateCheck(this.val$extras, handler);
	}
}
