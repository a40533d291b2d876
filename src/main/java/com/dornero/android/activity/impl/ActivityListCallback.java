/*
 * Receives a raw activity-list reply and caches it under the localPath key that
 * getActivityListData built, so the next call with the same showType and version is served from
 * cache. It then posts a success or error task to the handler.
 */
package com.dornero.android.activity.impl;

import com.s1.lib.internal.DataCache;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

final class ActivityListCallback implements ResponseCallback {

	final ActivityPlugin plugin;
	final String localPath;
	final PluginResultHandler handler;
	/**
	 * showType is used only in the failure log line.
	 */
	final int showType;

	ActivityListCallback(ActivityPlugin plugin, String localPath,
			PluginResultHandler handler, int showType) {
		this.plugin = plugin;
		this.localPath = localPath;
		this.handler = handler;
		this.showType = showType;
	}

	@Override
	public final void onSuccess(Object data) {

		String json = (String) data;
		
		int activityInfoCache_hour;
		try {
			// Falls back to 12 hours when the config value is absent or unparsable, giving a
			// lifetime of 43200, half the activity-info default.
			activityInfoCache_hour = Integer.parseInt(SkynetCache.get()
					.getConfig("activityInfoCache_hour"));
			
		} catch (Exception e) {
			activityInfoCache_hour = 12;
		}
		
		/**
		 * 缓存活动信息
		 */
		DataCache.getInstance().put(localPath, json, activityInfoCache_hour * 60 * 60);
		
		plugin.post(new ActivityListSuccessTask(this, json));
	}

	@Override
	public final void onFailure(ServerError err) {
		LogUtil.e(plugin.tag, showType + ",获取活动失败, error code="
				+ err.err_code + "," + err.err_detail);
		plugin.post(new ActivityListErrorTask(this, err));
	}

}
