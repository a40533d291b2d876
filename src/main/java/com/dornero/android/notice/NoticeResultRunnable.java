/*
 * Delivers the filtered list to the caller's handler as OK with the JSON array string. It is
 * created only when that handler is non-null.
 */
package com.dornero.android.notice;

import com.s1.lib.plugin.PluginResult;

final class NoticeResultRunnable implements Runnable {
	final NoticeListResultHandler owner;
	final String json;
	
	NoticeResultRunnable(NoticeListResultHandler owner, String json){
		this.owner = owner;
		this.json = json;
	}

	@Override
	public final void run() {
		owner.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, json));
	}
}
