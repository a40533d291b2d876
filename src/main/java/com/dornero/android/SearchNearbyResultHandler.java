/*
 * Passes the result message to the task's callback whatever the status, on the delivering thread
 * and without a null check.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class SearchNearbyResultHandler implements PluginResultHandler {
	final SearchNearbyTask task;

	SearchNearbyResultHandler(SearchNearbyTask task) {
		this.task = task;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		this.task.cb.onCallback(result.getMessage());
	}
}
