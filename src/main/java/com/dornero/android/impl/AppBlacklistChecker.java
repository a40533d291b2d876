/*
 * Checks the device against a package blacklist supplied by the server. checkAppBlacklist acts
 * only when the app holds GET_TASKS. It uses the blacklist JSON cached in preferences if its
 * request time is under 24 hours old, and otherwise requests a fresh list through GameRequests,
 * handing the stale copy to the refresh callback. startBlacklistCheck parses the list into the
 * shared static blacklist and, when it is non-empty, starts a HandlerThread and sends one message
 * to a BlacklistCheckHandler on it. reportBlacklistHit reports an event and shows an alert on the
 * UI thread.
 */
package com.dornero.android.impl;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.utils.DeviceUtil;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppBlacklistChecker {
	private static final String TAG = "AppBlackListChecker";
	/** 间隔为24小时 */
	private static final long CACHE_DURATION_MS = 1000 * 60 * 60 * 24;
	static final int DELAY_MS = 10 * 1000;
	/** 将apk黑名单存入缓存的key */
	static final String BLACKLIST_CACHE_KEY = "skynet_impl_app_blacklist";
	/** 将apk黑名单接口请求时间存入缓存的key */
	static final String REQ_TIME_CACHE_KEY = "skynet_impl_req_time";
	/** 黑名单包列表 */
	static List<String> blacklist;

	/**
	 * Holds the helper from the latest checkAppBlacklist call, and is set only when the permission
	 * check passes.
	 */
	static ResourceManager resourceManager;



	/** 检查黑名单配置 */
	public static void checkAppBlacklist(ResourceManager helper, Activity activity) {
		// 检查当前权限是否可以获得正在运行的app信息
		if (DeviceUtil.hasPermission(activity, Manifest.permission.GET_TASKS)) {
			resourceManager = helper;
			// 从缓存中获取blackList
			String blacklistCache = PrefsUtil.getString(BLACKLIST_CACHE_KEY);

			// A null or empty cache skips the age check and always requests the list.
			if (blacklistCache == null || "".equals(blacklistCache)) {
				// 检查缓存无数据,则检查黑名单列表
				GameRequests.requestApkBlacklist(null, new BlacklistRequestCallback(activity));
			} else {
				long lastTime = PrefsUtil.getLong(REQ_TIME_CACHE_KEY);
				long curTime = System.currentTimeMillis();
				// A stored time of -1, or an age of at least 24 hours, forces a refresh; for
				// example, lastTime 1,000,000 and curTime 87,400,000 give 86,400,000, which equals
				// CACHE_DURATION_MS and refreshes.
				if (-1 == lastTime || curTime - lastTime >= CACHE_DURATION_MS) {
					// 检查缓存请求时间>24小时,则检查黑名单列表
					GameRequests.requestApkBlacklist(null, new BlacklistRefreshCallback(activity, blacklistCache));
				} else {
					// 缓存时间有效,继续检查
					startBlacklistCheck(activity, blacklistCache);
				}
			}
		}
	}

	static void startBlacklistCheck(Activity activity, String res) {
		// 对list内容进行初始化
		if (blacklist != null) {
			// The old list is emptied before the static reference moves to the newly parsed list.
			blacklist.clear();
		}
		blacklist = parseBlacklist(res);
		// 启动检查线程
		if (blacklist != null && blacklist.size() > 0) {
			// Each call with a non-empty list starts a new HandlerThread; a null or empty list
			// starts none.
			HandlerThread thread = new HandlerThread("apk_backlist_check_thread");
			thread.start();
			Handler handler = new BlacklistCheckHandler(thread.getLooper(), activity);
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Expects an object whose result field is an array of package strings; for example
	 * {"result":["a.b","c.d"]} gives [a.b, c.d]. Malformed JSON or a missing result key returns
	 * null.
	 */
	private static List<String> parseBlacklist(String blacklistString) {
		JSONObject json;
		try {
			json = new JSONObject(blacklistString);

			if (json != null) {
				JSONArray array = json.getJSONArray("result");
				List<String> list = new ArrayList<String>();
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						list.add(array.getString(i));
					}
					LogUtil.i(TAG, "server config apk blackList == " + list.toString());
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.e(TAG, "parser game config error!");
		}
		return null;
	}

	/*
	 * 上报事件并在UI线程执行提示
	 */
	static void reportBlacklistHit(Activity activity, String appName) {
		// The event is reported even when activity is null; only the alert needs the activity.
		CalbeDexAPI.onActionReportEvent(9030);

		if (activity != null) {
			activity.runOnUiThread(new BlacklistAlertRunnable(appName, activity));
		}
	}
}
