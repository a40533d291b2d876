/*
 * Caches a notice-list reply under the key that getActivityNotice built from showType and params,
 * then posts the success or error task. The lifetime falls back to 12 hours when the config value
 * is missing or unparsable.
 */
package com.dornero.android.activity.impl;

import com.s1.lib.internal.DataCache;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResultHandler;

final class NoticeCallback implements ResponseCallback {

	final ActivityPlugin plugin;
	final String path;
	final PluginResultHandler handler;

	NoticeCallback(ActivityPlugin plugin, String path, PluginResultHandler handler) {
		this.plugin = plugin;
		this.path = path;
		this.handler = handler;
	}

	@Override
	public final void onSuccess(Object data) {

		String json = (String) data;

		int activityInfoCache_hour;
		try {
			activityInfoCache_hour = Integer.parseInt(SkynetCache.get()
					.getConfig("activityInfoCache_hour"));

		} catch (Exception e) {
			activityInfoCache_hour = 12;
		}

		/**
		 * 缓存活动信息
		 */
		DataCache.getInstance().put(path, json, activityInfoCache_hour * 60 * 60);

		plugin.post(new NoticeSuccessTask(this, json));
	}

	@Override
	public final void onFailure(ServerError err) {
		// Unlike the list callback, it logs nothing on failure.
		plugin.post(new NoticeErrorTask(this, err));
	}

}
