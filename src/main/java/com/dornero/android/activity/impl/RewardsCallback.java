/*
 * Passes the reward-check reply on as a raw string without caching it. It posts RewardsSuccessTask
 * on success and RewardsErrorTask on failure; those tasks check for a null handler.
 */
package com.dornero.android.activity.impl;

import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResultHandler;

final class RewardsCallback implements ResponseCallback {

	final ActivityPlugin plugin;
	final PluginResultHandler handler;

	RewardsCallback(ActivityPlugin plugin, PluginResultHandler handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public final void onSuccess(Object data) {
		String json = (String) data;
		
		plugin.post(new RewardsSuccessTask(this, json));
	}

	@Override
	public final void onFailure(ServerError err) {
		plugin.post(new RewardsErrorTask(this, err));
	}

}
