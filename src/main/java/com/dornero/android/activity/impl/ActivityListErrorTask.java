/*
 * Reports a failed activity-list request as ERROR with the ServerError text, but only when
 * getActivityList or getActivityListV2 was given a non-null handler.
 */
package com.dornero.android.activity.impl;

import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;

final class ActivityListErrorTask implements Runnable {

	final ActivityListCallback callback;
	final ServerError err;

	ActivityListErrorTask(ActivityListCallback callback, ServerError err) {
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
