/*
 * Receives the response to the request that loadNotice starts. On success it caches the body and
 * sets the ready flag. On either outcome it clears loading, replays the queued showNotice calls,
 * and reports OK or ERROR.
 */
package com.dornero.android.notice;

import com.s1.lib.internal.DataCache;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.notice.bean.NoticeContent;

final class NoticeLoadCallback implements ResponseCallback {
	final NoticePlugin plugin;
	final PluginResultHandler h;

	NoticeLoadCallback(NoticePlugin plugin, PluginResultHandler h) {
		this.plugin = plugin;
		this.h = h;
	}

	@Override
	public final void onSuccess(Object result) {
		// The response body must be a String, or the cast fails.
		String data = (String) result;
		// 公告缓存一天
		DataCache.getInstance().put(NoticeContent.KEY_NOTICE, data, 86400);
		// The flag is set before loading is cleared and the queue replayed, so the replayed
		// showNotice calls find the data ready instead of queueing themselves again.
		SkynetCache.get().put(NoticeContent.KEY_NOTICE, Boolean.TRUE);
		// 失败与成功都设置此标识
		plugin.loading = false;
		// 调用缓存中的方法
		plugin.pendingCalls.invokeAll();
		if (h != null)
			h.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
	}

	/**
	 * On failure the ready flag is left as it was, so each replayed showNotice call that finds it
	 * unset calls loadNotice again.
	 */
	@Override
	public final void onError(ServerError result) {
		// 失败与成功都设置此标识
		plugin.loading = false;
		// 调用缓存中的方法
		plugin.pendingCalls.invokeAll();
		if (h != null)
			h.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
					result.toString()));
	}
}
