/*
 * Runnable that asks the "skynet_base" plugin to run a version update with the caller's extras
 * map. The result reaches cb through an UpdateVersionResultHandler that holds this task.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

final class UpdateVersionTask implements Runnable {
	final Map extras;
	final Skynet.SkynetCallBack cb;

	UpdateVersionTask(Map extras, Skynet.SkynetCallBack cb) {
		this.extras = extras;
		this.cb = cb;
	}

	@Override
	public final void run() {
		final InitializeInterface pli = (InitializeInterface)PluginManager.getDefault(null).findPlugin("skynet_base");
		UpdateVersionResultHandler handler = new UpdateVersionResultHandler(this);

		// extras is handed on as given, so its keys are whatever the plugin expects.
		pli.versionUpdate(this.extras, handler);
	}
}
