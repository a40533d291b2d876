/*
 * Runnable that asks the "skynet_base" plugin whether a version update exists, with the caller's
 * extras map. The answer reaches cb through a VersionUpdateCheckResultHandler that holds this
 * task.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

final class VersionUpdateCheckTask implements Runnable {
	final Map extras;
	final Skynet.SkynetCallBack cb;

	VersionUpdateCheckTask(Map extras, Skynet.SkynetCallBack cb) {
		this.extras = extras;
		this.cb = cb;
	}

	@Override
	public final void run() {
		PluginManager pm = PluginManager.getDefault(null);
		final InitializeInterface pli = (InitializeInterface)pm.findPlugin("skynet_base");

		VersionUpdateCheckResultHandler handler = new VersionUpdateCheckResultHandler(this);

		// The check's outcome is not returned here; it only arrives later through the handler.
		pli.versionUpdateCheck(this.extras, handler);
	}
}
