/*
 * Static helpers that send GET requests to the game server. Each one fills a parameter map with
 * the consumer key and channel id from SkynetCache and adds its own fixed fields.
 * requestApkBlacklist ignores its extras argument, while the others copy caller extras in last.
 * Each request passes no result class, so the callback receives the raw response.
 */
package com.dornero.android.impl;

import com.s1.lib.internal.Http;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public final class GameRequests {

    /**
     * 向服务器请求游戏配置信息
     */
    public static void requestGameConfig(int buildVer, Map<String, String> extras, ResponseCallback callback) {
        // 待拼接的参数
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("consumer_key", SkynetCache.get().getConsumerKey());
        parameters.put("channel_id", SkynetCache.get().getChannelId());
        // buildVer is sent as text; for example, 3 becomes "3".
        parameters.put("source_type", buildVer + "");

        if (extras != null) {
            for (String key : extras.keySet()) {
                // Extras are copied after the built-in fields, so a key such as channel_id in
                // extras replaces the cached value.
                parameters.put(key, extras.get(key));
            }
        }

        Http.request("GET",
                "game_config",
                parameters,
                4353,
                null,
                callback);
    }

    /**
     * 获取屏蔽的app列表
     */
    public static void requestApkBlacklist(Map<String, String> extras, ResponseCallback callback) {
        // 待拼接的参数
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("consumer_key", SkynetCache.get().getConsumerKey());
        parameters.put("channel_id", SkynetCache.get().getChannelId());
        // Unlike the other requests, this one merges no extras and always sends sdk_valid as "1".
        parameters.put("sdk_valid", "1");

        Http.request("GET",
                "games/apk_blacklist",
                parameters,
                4353,
                null,
                callback);
    }


    /**
     * 向服务器请求指定计费点配置
     */
    public static void requestSpecChargePoint(Map<String, String> extras, ResponseCallback callback) {
        // 待拼接的参数
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("consumer_key", SkynetCache.get().getConsumerKey());
        parameters.put("channel_id", SkynetCache.get().getChannelId());
        // The SIM card type from DeviceUtil is turned into text by concatenating it with an empty
        // string.
        parameters.put("sim_card_type", DeviceUtil.getSimCardType(SkynetCache.get().getApplicationContext()) + "");

        if (extras != null) {
            for (String key : extras.keySet()) {
                parameters.put(key, extras.get(key));
            }
        }

        Http.request("GET",
                "payments/spec_charge_point",
                parameters,
                4353,
                null,
                callback);
    }


    private static void requestMultiChargePoint(Map<String, Object> extras, ResponseCallback callback) {
        // 待拼接的参数
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("consumer_key", SkynetCache.get().getConsumerKey());
        parameters.put("channel_id", SkynetCache.get().getChannelId());
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Every extras value must be a String; any other type makes this cast throw
                // ClassCastException.
                parameters.put(key, (String) extras.get(key));
            }
        }

        Http.request("GET",
                "payments/multi_charge_point",
                parameters,
                4353,
                null,
                callback);
    }


}
