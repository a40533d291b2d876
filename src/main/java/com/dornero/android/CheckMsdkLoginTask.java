/*
 * Runnable that asks the "msdk" plugin to check the login and hands its result to a
 * MsdkLoginCheckResultHandler, which calls this task's listener.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.MSDKPluginApi;

final class CheckMsdkLoginTask implements Runnable {
	final Skynet.MsdkLoginCheckListener listener;

	CheckMsdkLoginTask(Skynet.MsdkLoginCheckListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		((MSDKPluginApi)PluginManager.getDefault(null).findPlugin("msdk")).checkMsdkLogin(new MsdkLoginCheckResultHandler(this));
	}
}
