/*
 * Reports a failed reward check to the getActivityRewards handler as ERROR carrying the
 * ServerError text, and does nothing when that handler is null.
 */
package com.dornero.android.activity.impl;

import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;

final class RewardsErrorTask implements Runnable {

	final RewardsCallback callback;
	final ServerError err;

	RewardsErrorTask(RewardsCallback callback, ServerError err) {
		this.callback = callback;
		this.err = err;
	}

	@Override
	public final void run() {
		if (callback.handler != null) {
			callback.handler.onHandlePluginResult(new PluginResult(
					Status.ERROR, err.toString()));
		}
	}

}
