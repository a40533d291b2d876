/*
 * Runnable that asks the "skynet_base" plugin for the config of the given type with the given
 * parameters. GameConfigResultHandler then reports success with the message, or failure with the
 * status name, to cb.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

final class GetGameConfigTask implements Runnable {
	final int configType;
	final Map oprationParams;
	final Skynet.SkynetCallBack cb;

	GetGameConfigTask(int configType, Map oprationParams, Skynet.SkynetCallBack cb) {
		this.configType = configType;
		this.oprationParams = oprationParams;
		this.cb = cb;
	}

	@Override
	public final void run() {
		final InitializeInterface pli = (InitializeInterface)PluginManager.getDefault(null).findPlugin("skynet_base");

		GameConfigResultHandler handler = new GameConfigResultHandler(this);

		pli.getGameConfig(this.configType, this.oprationParams, handler);
	}
}
