/*
 * Turns a finished load into the JSON list that the caller receives. On OK it reads the cached
 * response, takes its "result" array, drops notices already shown under their daily or once-only
 * rules, and posts the rest as a JSON string; on failure it posts an ERROR. Both outcomes go
 * through plugin.post and are skipped when no handler was given. Filtering writes the show
 * counters to the notice config file, so each delivered list counts as a showing.
 */
package com.dornero.android.notice;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.s1.lib.internal.DataCache;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.notice.bean.NoticeContent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

class NoticeListResultHandler implements PluginResultHandler {
	final NoticePlugin plugin;
	final PluginResultHandler handler;
	
	NoticeListResultHandler(NoticePlugin plugin, PluginResultHandler handler){
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (result.getStatus() == PluginResult.Status.OK) {
			String cache = DataCache.getInstance().get(NoticeContent.KEY_NOTICE);
			String json;
			// A missing cache makes the JSONObject constructor throw, and a null list from Gson
			// fails in the loop; any such failure falls back to the empty array "[]".
			try {
				String resultStr = new JSONObject(cache).getString("result");
				Gson gson = new Gson();
				TypeToken<List<NoticeContent.Notice>> list = new NoticeListTypeToken(this);
				List<NoticeContent.Notice> noticeList = gson.fromJson(resultStr,
						list.getType());
				// The list is filtered in place, so its serialised form below already lacks the
				// dropped notices.
				analysisShowStatus(noticeList);
				json = gson.toJson(noticeList);
			} catch (Exception e) {
				e.printStackTrace();
				json = "[]";
			}
			if (TextUtils.isEmpty(json)) {
				json = "[]";
			}
			if (handler != null){
				plugin.post(new NoticeResultRunnable(this, json));
			}
		} else if (handler != null){
			plugin.post(new NoticeErrorRunnable(this, result));
		}
	}

	/**
	 * Quantity 1: once a day, keyed by the day (year * 1000 + day of the year) under id + "_p".
	 * Quantity 3: once only, marked by storing 3 under id + "_c". Other quantities always pass.
	 */
	private List<NoticeContent.Notice> analysisShowStatus(List<NoticeContent.Notice> noticeList) {
		List<NoticeContent.Notice> tempNoticeList = new ArrayList<NoticeContent.Notice>();
		NoticeContent.Notice n;
		for (Iterator<NoticeContent.Notice> it = noticeList.iterator(); it.hasNext();) {
			n = it.next();
			switch (n.notice_quantity) {
			case 1:
				Calendar today = Calendar.getInstance();
				// Stays the same all day and changes every day: day 45 gives year * 1000 + 45, so
				// a stored value equal to it means the notice was already shown today.
				int count = today.get(Calendar.YEAR) * 1000 + today.get(Calendar.DAY_OF_YEAR);
				if (plugin.noticeConfig.getNoticeCount(n.id + "_p") == count) {
					tempNoticeList.add(n);
				}
				plugin.noticeConfig.setNoticeCount(n.id + "_p", count);
				break;
			case 3:
				if (plugin.noticeConfig.getNoticeCount(n.id + "_c") != 0) {
					tempNoticeList.add(n);
				}
				plugin.noticeConfig.setNoticeCount(n.id + "_c", 3);
			}
		}
		// A single save after the loop writes every counter change to the file.
		plugin.noticeConfig.save();
		noticeList.removeAll(tempNoticeList);
		return noticeList;
	}
}
