/*
 * Reports a failed notice request to the getActivityNotice handler as ERROR with the ServerError
 * text; nothing is delivered when that handler is null.
 */
package com.dornero.android.activity.impl;

import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;

final class NoticeErrorTask implements Runnable {

	final NoticeCallback callback;
	final ServerError err;

	NoticeErrorTask(NoticeCallback callback, ServerError err) {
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
