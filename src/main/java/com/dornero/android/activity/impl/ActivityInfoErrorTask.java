/*
 * Reports a failed activity-info request to the handler as ERROR, carrying the ServerError text; a
 * null handler, such as the one onUserLoggedIn passes, gets nothing.
 */
package com.dornero.android.activity.impl;

import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;

final class ActivityInfoErrorTask implements Runnable {

	final ActivityInfoCallback callback;
	final ServerError err;

	ActivityInfoErrorTask(ActivityInfoCallback callback, ServerError err) {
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
