/*
 * Reports the outcome of a phone-binding plugin call to the callback held by its
 * ShowBindPhoneTask: onSucceeded on OK, onFailed with the message otherwise, and nothing when that
 * callback is null.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

class BindPhoneResultHandler implements PluginResultHandler {
	final ShowBindPhoneTask task;

	BindPhoneResultHandler(ShowBindPhoneTask task) {
		this.task = task;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (this.task.cb != null) {
			if (result.getStatus() == Status.OK) {
				this.task.cb.onSucceeded();
			} else {
				this.task.cb.onFailed(result.getMessage());
			}
		}
	}
}
