package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;

/**
 * Runnable that delivers the feedback result to the callback.
 */
class PostFeedbackResultRunnable implements Runnable {
	final PostFeedbackResultHandler this$1;
	final PluginResult val$result;

	PostFeedbackResultRunnable(PostFeedbackResultHandler outer, PluginResult result) {
		super();
		this.this$1 = outer;
		this.val$result = result;
	}

	@Override
	public void run() {
		// Runs on the main handler; the outer handler has already checked the callback for null.
		if (this.val$result.getStatus() == Status.OK) {
			this.this$1.this$0.val$cb.onPostSucceeded();
		} else {
			this.this$1.this$0.val$cb.onPostFailed(this.val$result.getMessage());
		}
	}
}
