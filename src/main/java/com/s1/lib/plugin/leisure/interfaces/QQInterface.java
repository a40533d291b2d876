/*
 * Pairs String key constants and int share-type codes with one call, sendQQShareMessage, which
 * takes a String-keyed HashMap.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import java.util.HashMap;

/**
 *QQ分享功能string
 */
public interface QQInterface {

    String KEY_MSG_TYPE = "msg_type";
    String KEY_TARGETURL = "targetUrl";
    String KEY_IMGURL = "imgUrl";
    String KEY_SUMMARY = "summary";
    String KEY_IMAGE = "image";
    String KEY_TITLE = "title";
    String KEY_APPNAME = "appName";
    String KEY_SHARE_TO = "share_to";
    
    String KEY_TEMPLET_IDENTIFIER = "templetIdentifier";
    String KEY_GAME_PLAER_ID = "game_player_id";
    
    /**
     * The stored value is spelled exactly as shown, so map entries should use this constant rather
     * than a retyped key.
     */
    String KEY_IMAGE_LACAL_PATH = "iamgeLocalPath";

    /**
     * The codes are 1, 5 and 6, not consecutive, so they cannot serve as array indexes 0 to 2.
     */
    public static final int SHARE_TYPE_DEFAULT = 1;
    public static final int SHARE_TYPE_IMAGE = 5;
    public static final int SHARE_TYPE_TEMPLET = 6;

    void sendQQShareMessage(Activity activity, HashMap<String, Object> data);

}
