/*
 * Sends GET and POST requests for a login plugin through Http.request, with both entry points
 * funnelling into RequestManager. RequestManager first logs a custom tracking event for the action
 * when the CalbeDexV2API class is present, then adds device and channel fields to params and picks
 * a security level. The server response is handed to LoginResponseCallback, which reports it to
 * the caller's PluginResultHandler.
 */
package com.ixlavik.android.noui.impl;

import android.content.Context;

import com.calbedex.v2.CalbeDexV2API;
import com.calbedex.v2.vo.CustomEventVo;
import com.s1.lib.internal.Http;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.s1.lib.utils.DeviceUtil;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.NudidUtil;

import java.util.HashMap;

public class UserLoginPlugin extends Plugin implements UserLoginInterface {
    private final String tag = "LD_UserLoginPlugin";


    @Override
    protected void onInitialize(Context context) {

    }

    @Override
    public void get(String action, HashMap<String, Object> params, PluginResultHandler resultHandler) {

        RequestManager("GET", action, params, resultHandler);
    }

    @Override
    public void post(String action, HashMap<String, Object> params, PluginResultHandler resultHandler) {

        RequestManager("POST", action, params, resultHandler);
    }

    public void RequestManager(String method, String action, HashMap<String, Object> params, PluginResultHandler resultHandler) {

        //dlog自定义事件
        dlogCustomTrack(action);
        // Shared fields are added only when params is non-null; they overwrite any caller-supplied
        // values under the same keys, and the udid is sent twice, once more as device_identifier.
        if (params != null) {
            params.put("channel_id", SkynetCache.get().getChannelId());
            params.put("udid", DeviceUtil.getUdid(SkynetCache.get().getApplicationContext()));
            params.put("nudid", NudidUtil.getNudid(SkynetCache.get().getApplicationContext()));
            params.put("device_identifier", DeviceUtil.getUdid(SkynetCache.get().getApplicationContext()));
            params.put("sign_version", 0);
        }

        // POST starts at 4353 and GET at 257, so after the next line a POST to /v1/bbs/plugin is
        // also sent at 257.
        int securityLevel = "GET".equals(method) ? 257 : 4353;
        // bbs 请求一律使用 GET 的级别
        securityLevel = action.contains("/v1/bbs/plugin") ? 257 : securityLevel;

        Http.request(method, action, params, securityLevel, null, new LoginResponseCallback(this, resultHandler));
    }


    /**
     * Checks with Class.forName, without initializing the class, whether the tracking API is on
     * the classpath; it runs on every request and logs an error each time the class is missing.
     */
    private static boolean dlogIsEnable() {

        boolean dlogEnable = false;
        try
        {
            String className = "com.calbedex.v2.CalbeDexV2API";

            Class.forName(className, false, UserLoginPlugin.class.getClassLoader());

            dlogEnable = true;
        }
        catch (Throwable e)
        {

            LogUtil.e("SkynetDlog", "dlog jar is no found!");
        }

        return dlogEnable;
    }

    private void dlogCustomTrack(String url) {
        if (dlogIsEnable()) {
            CustomEventVo eventLog = new CustomEventVo();
            eventLog.setEventId("event_id_custom");
            eventLog.setEventParam("url_suffix");
            eventLog.setEventParamValue(url);
            //后拼接字符
            eventLog.setExtStr1(url);
            CalbeDexV2API.CustomEventFlow(eventLog);
        }
    }

}
