/*
 * Tells the caller that register() refused to submit, either because no activity exists or because
 * update_info is 2 and the player already registered; it is posted only with a non-null handler.
 */
package com.dornero.android.activity.impl;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class RegisterNotActivityTask implements Runnable {

	final ActivityPlugin plugin;
	final PluginResultHandler handler;

	RegisterNotActivityTask(ActivityPlugin plugin, PluginResultHandler prh) {
		this.plugin = plugin;
		this.handler = prh;
	}

	@Override
	public final void run() {
		handler.onHandlePluginResult(new PluginResult(Status.ERROR,
				"isExistActivity = false or update_info = 2"));
	}

}
