/*
 * Hands the reward-check JSON to the getActivityRewards handler as OK; with a null handler the
 * result is dropped.
 */
package com.dornero.android.activity.impl;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;

final class RewardsSuccessTask implements Runnable {

	final RewardsCallback callback;
	final String json;

	RewardsSuccessTask(RewardsCallback callback, String json) {
		this.callback = callback;
		this.json = json;
	}

	@Override
	public final void run() {
		if (callback.handler != null) {
			callback.handler.onHandlePluginResult(new PluginResult(Status.OK,
					json));
		}
	}

}
