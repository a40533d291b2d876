/*
 * Receives the "activity" plugin's reply to GetActivityInfoRunnable's request. It parses the JSON
 * message with Gson into SkynetActivityInfo and reports the result through that runnable's
 * callback.
 */
package com.dornero.android;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class GetActivityInfoResultHandler implements PluginResultHandler {

	final GetActivityInfoRunnable runnable;
	GetActivityInfoResultHandler(GetActivityInfoRunnable runnable) {
		this.runnable = runnable;
	}
	
	@Override
	public void onHandlePluginResult(PluginResult pluginResult) {
		if (pluginResult.getStatus() == PluginResult.Status.OK) {
			String info = pluginResult.getMessage();
			Gson gson = new Gson();
			SkynetActivityInfo activityInfo = gson.fromJson(info, SkynetActivityInfo.class);
			boolean needRefresh = false;
			// needRefresh is true only for a parsed object with a non-empty activity_id. A message
			// that parses to null reaches onSucceeded as a null activityInfo with needRefresh
			// false.
			if (activityInfo != null && !TextUtils.isEmpty(activityInfo.activity_id)) {
				needRefresh = true;
			}
			
			if (runnable.cb != null) {
				runnable.cb.onSucceeded(needRefresh, activityInfo);
			}
		} else {
			if (runnable.cb != null) {
				// Any non-OK status is reported as the fixed text "error", and the plugin's own
				// message is dropped.
				runnable.cb.onFailed("error");
			}
		}
		
	}
}
