/*
 * Continues showNoticeDialog after the notice list has been loaded and filtered. A successful
 * result opens the dialog only if the cached list is not empty; otherwise the caller gets ERROR
 * with no message.
 */
package com.dornero.android.notice;

import android.app.Activity;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class NoticeDialogResultHandler implements PluginResultHandler {
	final NoticePlugin plugin;
	final Activity activity;
	final PluginResultHandler handler;

	NoticeDialogResultHandler(NoticePlugin plugin, Activity activity, PluginResultHandler handler){
		this.plugin = plugin;
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		// getNoticeContent(true) parses the cache again instead of using the filtered JSON in the
		// result, so notices marked never-display still count toward the size here.
		if (result.getStatus() == PluginResult.Status.OK
				&& plugin.getNoticeContent(true).size() > 0) {
			
			CalbeDexAPI.onActionReportEvent(Integer.valueOf(170040));
			
			// The result can come on any thread; the dialog is built on the main one.
			plugin.post(new NoticeDialogTask(activity, handler));
		} else if (handler != null) {
			handler.onHandlePluginResult(new PluginResult(
					PluginResult.Status.ERROR));
		}
	}
}
