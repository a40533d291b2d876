/*
 * Posted by NoticeListResultHandler when the load fails, it passes ERROR with the failed result's
 * message to the caller's handler. It is created only when that handler is non-null.
 */
package com.dornero.android.notice;

import com.s1.lib.plugin.PluginResult;

final class NoticeErrorRunnable implements Runnable {
	final NoticeListResultHandler owner;
	final PluginResult result;
	NoticeErrorRunnable(NoticeListResultHandler owner, PluginResult result){
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void run() {
		owner.handler.onHandlePluginResult(new PluginResult(
				PluginResult.Status.ERROR, result.getMessage()));
	}
}
