/*
 * Handles the sdk_activity reply by storing the parsed activity on the plugin and caching its JSON
 * under the same key that getActivityInfo reads. It then posts a task that reports OK or ERROR to
 * the handler.
 */
package com.dornero.android.activity.impl;

import com.google.gson.Gson;
import com.s1.lib.internal.DataCache;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;
import com.dornero.android.activity.bean.SkynetActivity;

final class ActivityInfoCallback implements ResponseCallback {

	final ActivityPlugin plugin;
	final PluginResultHandler handler;

	ActivityInfoCallback(ActivityPlugin plugin, PluginResultHandler handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public final void onSuccess(Object data) {
		String path = "v2/sdk_activity";
		
		// The cast matches requestActivityInfo passing SkynetActivity.class with this request; the
		// other requests pass null, and their callbacks cast the reply to String.
		plugin.currentActivity = (SkynetActivity) data;
		String json = new Gson().toJson(plugin.currentActivity);
		
		int activityInfoCache_hour;
		try {
			// A missing or non-numeric config value throws and falls back to 24 hours. The
			// lifetime passed to put is hours times 3600, so 24 gives 86400.
			activityInfoCache_hour = Integer.parseInt(SkynetCache.get().getConfig("activityInfoCache_hour"));
			
		} catch (Exception e) {
			activityInfoCache_hour = 24;
		}
		
		/**
		 * 缓存活动信息
		 */
		DataCache.getInstance().put(path, json, activityInfoCache_hour*60*60);
		
		plugin.post(new ActivityInfoSuccessTask(this, json));
	}

	@Override
	public final void onFailure(ServerError err) {
		LogUtil.e(plugin.tag, "获取活动失败, error code=" + err.err_code + "," + err.err_detail);
		plugin.post(new ActivityInfoErrorTask(this, err));
	}

}
