/*
 * Any reply from showRankView, whatever its status, counts as the rank view closing. When a
 * callback exists, a ShowRankDismissRunnable is posted to Skynet.sMainHandler.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class ShowRankResultHandler implements PluginResultHandler {

	final ShowRankRunnable runnable;
	ShowRankResultHandler(ShowRankRunnable runnable) {
		this.runnable = runnable;
	}
	
	@Override
	public void onHandlePluginResult(PluginResult pluginResult) {
		if (runnable.callback != null) {
			Skynet.sMainHandler.post(new ShowRankDismissRunnable(this));
		}
	}
	
	
}
