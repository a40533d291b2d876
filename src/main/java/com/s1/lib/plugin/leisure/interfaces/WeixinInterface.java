/*
 * Declares login, access-token, capability and sharing calls, with int codes and String map keys
 * declared beside them. sendWeixinMessage has four overloads, ranging from callback-only up to an
 * int timelineOrSession, a String appdata and a String-keyed map. Most String keys share their
 * values with SinaInterface or QQInterface constants, such as share_type, title and msg_type.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

/**
 *微信插件的接口
 */
public interface WeixinInterface {
    /* 这是调用微信的各个类型的消息 */
    public final static int MSG_TYPE_TEXT = 1;
    public final static int MSG_TYPE_IMAGE = 2;
    public final static int MSG_TYPE_WEB_URL = 3;
    public final static int MSG_TYPE_APP_DATA = 4;
    /**
     * The share-type codes reuse 1 and 2, the same numbers as MSG_TYPE_TEXT and MSG_TYPE_IMAGE, so
     * an int alone does not say which group it belongs to.
     */
    public static final int TYPE_SHARE_TIMELINE = 1;
    public static final int TYPE_SHARE_SESSION = 2;
    public static final String KEY_SHARE_TYPE = "share_type";
    public static final String KEY_DESC = "desc";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MSG_TEXT = "text";
    public static final String KEY_MSG_WEB_URL = "web_url";
    public static final String KEY_MSG_TYPE = "msg_type";
    /**
     * The value imageBYTE differs from SinaInterface.SHARE_IMAGE_BYTE, which is image_byte, so one
     * map cannot carry image bytes for both under a single key.
     */
    public static final String KEY_MSG_IMAGE_BYTE = "imageBYTE";
    public static final String KEY_THUMB = "thumb";
    public static final String KEY_INCLUDE_MSG = "is_include_msg";
    
    
    //Tencent 
    public void login(Activity activity,String unused,PluginResultHandler callback);
    
    public void getWeixinLoginAccessToken(PluginResultHandler callback);

    public boolean isWeixinTimelineSupported();
    
    public void sendWeixinMessage(PluginResultHandler callback);
    
    public void sendWeixinMessage(HashMap<String, Object> data, PluginResultHandler callback);
    
    public void sendWeixinMessage(int timelineOrSession, Map<String,Object> data ,PluginResultHandler callback);

    public void sendWeixinMessage(int timelineOrSession, String appdata,Map<String,Object> data ,PluginResultHandler callback);
    
    public void sendWXRedPackageMessage(int timelineOrSession, int bagNum, PluginResultHandler callback);
    
    public void getWeixinShareCount(PluginResultHandler callback);
    
    public boolean isWXAppInstalled();

    public void getWXUserInfo(PluginResultHandler callback);

}
