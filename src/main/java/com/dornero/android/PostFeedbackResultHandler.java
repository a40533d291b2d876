/*
 * Posts a PostFeedbackResultRunnable to the main handler only when the task has a callback, so the
 * callback runs there. Without a callback the result is dropped.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class PostFeedbackResultHandler implements PluginResultHandler {
	final PostFeedbackTask task;

	PostFeedbackResultHandler(PostFeedbackTask task) {
		this.task = task;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (this.task.cb != null) {
			Skynet.sMainHandler.post(new PostFeedbackResultRunnable(this, result));
		}
	}
}
