/*
 * Sends the contact and message to the "norm" game plugin's postFeedback. The result handler
 * reports back through this task's callback, which may be null.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;

final class PostFeedbackTask implements Runnable {
	final Skynet.FeedbackCallback cb;
	final String contact;
	final String msg;

	PostFeedbackTask(Skynet.FeedbackCallback cb, String contact, String msg) {
		this.cb = cb;
		this.contact = contact;
		this.msg = msg;
	}

	@Override
	public final void run() {
		GameInterface gameNorm = null;
		PluginManager pm = PluginManager.getDefault(null);
		gameNorm = (GameInterface)pm.findPlugin("norm");
		PostFeedbackResultHandler handler = new PostFeedbackResultHandler(this);
		// No exception is caught here, so a failing lookup or call propagates to whoever runs this
		// task.
		gameNorm.postFeedback(this.contact, this.msg, handler);
	}
}
