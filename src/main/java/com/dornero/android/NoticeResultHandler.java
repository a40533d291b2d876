/*
 * Parses the plugin's notice reply into a List<SkynetNotice> with Gson, or forwards the failure
 * message. When the callback is null, the result is dropped.
 */
package com.dornero.android;

import com.google.gson.Gson;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.List;

final class NoticeResultHandler implements PluginResultHandler {

	final Skynet.OnNoticeCallBack cb;
	NoticeResultHandler(Skynet.OnNoticeCallBack cb) {
		this.cb = cb;
	}
	
	@Override
	public final void onHandlePluginResult(PluginResult pluginResult) {
		if (pluginResult.getStatus() == PluginResult.Status.OK) {
			String jsonInfo = pluginResult.getMessage();
			Gson gson = new Gson();
			// getType keeps the element type that a plain List.class would lose, so the entries
			// come back as SkynetNotice objects.
			List<SkynetNotice> noticeList = gson.fromJson(jsonInfo, new NoticeListTypeToken(this).getType());
			if (cb != null) {
				cb.onSucceeded(noticeList);
			}
		} else {
			if (cb != null) {
				cb.onFailed(pluginResult.getMessage());
			}
		}
	}
	
	
}
