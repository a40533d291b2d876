/*
 * Bridges a load and a display: showNotice hands this handler to loadNotice, and once the load
 * reports OK it calls showNotice again, which then finds the ready flag set. Any other status
 * reaches the caller's handler as ERROR, carrying the load's message.
 */
package com.dornero.android.notice;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Retries showNotice once loading has succeeded; a failed load goes to the handler as ERROR.
 */
class LoadThenShowHandler implements PluginResultHandler {

	final NoticePlugin plugin;
	final Boolean isShowAll;
	final PluginResultHandler handler;
	
	LoadThenShowHandler(NoticePlugin plugin, Boolean isShowAll, PluginResultHandler handler){
		this.plugin = plugin;
		this.isShowAll = isShowAll;
		this.handler = handler;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (result.getStatus() != PluginResult.Status.OK) {
			if (handler != null)
				handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, result.getMessage()));
			return;
		}
		plugin.showNotice(isShowAll, handler);
	}
}
