/*
 * Passes the fetched notice JSON, already cached by NoticeCallback, to the handler as OK, unless
 * getActivityNotice was given no handler.
 */
package com.dornero.android.activity.impl;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;

final class NoticeSuccessTask implements Runnable {

	final NoticeCallback callback;
	final String json;

	NoticeSuccessTask(NoticeCallback callback, String json) {
		this.callback = callback;
		this.json = json;
	}

	@Override
	public final void run() {
		if (callback.handler != null) {
			callback.handler.onHandlePluginResult(new PluginResult(Status.OK,
					json));
		}
	}

}
