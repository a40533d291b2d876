/*
 * Receives the result of opening the forum and does nothing with it, so no status reaches the
 * caller.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class EnterForumResultHandler implements PluginResultHandler {
	final EnterForumTask task;

	EnterForumResultHandler(EnterForumTask task) {
		this.task = task;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
	}
}
