/*
 * Builds and sends the plugin's HTTP requests through Http.request and hands each reply to the
 * given callback. Every request carries the channel id, either in the URL or in its parameter map.
 * The list variants differ only in which extra fields they add.
 */
package com.dornero.android.activity.impl;

import com.s1.lib.internal.Http;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.utils.DeviceUtil;
import com.dornero.android.activity.bean.SkynetActivity;

import java.util.HashMap;

/**
 * 主要请求
 */
public final class ActivityRequests {
	
	/**
	 * 获取活动信息
	 * @param callback
	 */
	public static void requestActivityInfo(ResponseCallback callback){
		// The channel id goes in the query string, because this request passes no parameter map.
		String url = "v2/sdk_activity?channel_id="+SkynetCache.get().getChannelId();
		
		/**
		 * 获取活动中心信息，没有参数
		 */
		Http.request("GET", url, null,
				257,
				SkynetActivity.class, callback);
	}
	
	/**
	 * 提交玩家信息
	 * @param name
	 * @param phone_number
	 * @param callback
	 */
	public static void submitRegistration(String name, String phone_number, ResponseCallback callback){
		
		// Reads the activity from the singleton and dereferences it at once, so callers must first
		// confirm isExistActivity, as register() does.
		SkynetActivity currentActivity = ActivityPlugin.getInstance().getCurrentActivity();
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("activity_id", currentActivity.activity_id);
		params.put("name", name);
		params.put("phone_number", phone_number);
		params.put("channel_id", SkynetCache.get().getChannelId());
		/**
		 * 提交玩家信息
		 */
		Http.request("POST", "sdk_activity_info", params,
				4353, null,
				callback);
	}
	
	public static void requestActivityList(int showType,ResponseCallback callback){
		/**
		 * 获取活动列表
		 */
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("channel_id", SkynetCache.get().getChannelId());
		params.put("show_type", "" + showType);
		params.put("consumerkey", SkynetCache.get().getConsumerKey());

		String url = "activity_v2/list";

		Http.request("GET", url, params, 257, null, callback);
	}
	
	/**
	 * 带额外参数的列表请求
	 * @param paramsStrInfo
	 * @param callback
	 */
	public static void requestActivityListWithParams(HashMap<String, String> paramsStrInfo,ResponseCallback callback){
		/**
		 * 获取活动列表
		 */
		paramsStrInfo.put("channel_id", SkynetCache.get().getChannelId());
		// The fields are added to the caller's map itself, so the map passed in comes back
		// changed; getActivityNotice builds its cache key before this call.
		paramsStrInfo.put("consumerkey", SkynetCache.get().getConsumerKey());
		paramsStrInfo.put("game_version", SkynetCache.get().getConfig("game_version"));
		paramsStrInfo.put("sim_type", DeviceUtil.getSimType(SkynetCache.get().getApplicationContext()) + "");

		String url = "activity_v2/list";

		Http.request("GET", url, paramsStrInfo, 257, null, callback);
	}
	
	public static void requestActivityListV2(int showType, ResponseCallback callback){
		
		/**
		 * 获取活动中心信息
		 */
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("channel_id", SkynetCache.get().getChannelId());
		// Sends the same fields as the version 1 list, plus game_version, sim_type and v=2.
		params.put("show_type", "" + showType);
		params.put("consumerkey", SkynetCache.get().getConsumerKey());
		params.put("game_version", SkynetCache.get().getConfig("game_version"));
		params.put("sim_type",DeviceUtil.getSimType(SkynetCache.get().getApplicationContext()) + "");
		params.put("v", "2");

		String url = "activity_v2/list";

		Http.request("GET", url, params, 257, null, callback);
	}
				
	
	public static void requestRewards(String act_id,ResponseCallback callback){
		/**
		 * 查询活动奖励
		 */
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("channel_id", SkynetCache.get().getChannelId());
		params.put("consumerkey", SkynetCache.get().getConsumerKey());
		// Unlike the list calls, this one is a POST keyed by act_id and carries no show_type.
		params.put("act_id", act_id);
		
		String url = "activity_v2/check_reward_get";
		
		Http.request("POST", url, params, 257, null, callback);
	}
}
