/*
 * Hands the freshly fetched activity-list JSON to the caller's handler as OK; ActivityListCallback
 * has already cached the same string.
 */
package com.dornero.android.activity.impl;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;

final class ActivityListSuccessTask implements Runnable {

	final ActivityListCallback callback;
	final String json;

	ActivityListSuccessTask(ActivityListCallback callback, String json) {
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
