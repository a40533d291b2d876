/*
 * Delivers a feedback result on the main handler. OK calls onPostSucceeded with no arguments, and
 * any other status calls onPostFailed with the message; the poster has already checked that the
 * callback is non-null.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;

class PostFeedbackResultRunnable implements Runnable {
	final PostFeedbackResultHandler handler;
	final PluginResult result;

	PostFeedbackResultRunnable(PostFeedbackResultHandler handler, PluginResult result) {
		this.handler = handler;
		this.result = result;
	}

	@Override
	public void run() {
		if (this.result.getStatus() == Status.OK) {
			this.handler.task.cb.onPostSucceeded();
		} else {
			this.handler.task.cb.onPostFailed(this.result.getMessage());
		}
	}
}
