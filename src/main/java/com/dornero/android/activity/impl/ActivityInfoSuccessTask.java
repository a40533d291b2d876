/*
 * Delivers the activity JSON that ActivityInfoCallback cached to its handler as OK, and skips a
 * null handler such as the one onUserLoggedIn passes.
 */
package com.dornero.android.activity.impl;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;

final class ActivityInfoSuccessTask implements Runnable {

	final ActivityInfoCallback callback;
	final String json;

	ActivityInfoSuccessTask(ActivityInfoCallback callback, String json) {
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
