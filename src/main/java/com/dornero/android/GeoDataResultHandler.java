/*
 * Hands the message of every geo result, whatever its status, to the task's single callback, which
 * must not be null.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class GeoDataResultHandler implements PluginResultHandler {
	final GeoDataTask task;

	GeoDataResultHandler(GeoDataTask task) {
		this.task = task;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		this.task.cb.onCallback(result.getMessage());
	}
}
