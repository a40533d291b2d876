package com.dornero.android.notice;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Retries showNotice once loading has finished, whatever the result status.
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
		plugin.showNotice(isShowAll, handler);
	}
}
