/*
 * Relays the game-config result to the task's callback. On OK it passes the message to
 * onSucceeded, otherwise the status name to onFailed; with no callback nothing happens.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

class GameConfigResultHandler implements PluginResultHandler {
	final GetGameConfigTask task;

	GameConfigResultHandler(GetGameConfigTask task) {
		this.task = task;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (result.getStatus() == Status.OK) {
			if (this.task.cb != null) {
				this.task.cb.onSucceeded(result.getMessage());
			}
		} else if (this.task.cb != null) {
			this.task.cb.onFailed(result.getStatus().name());
		}
	}
}
