/*
 * String key constants sit beside sendMessage, whose data map is String-keyed; most values match
 * WeixinInterface keys such as share_type, text and thumb, but the image-bytes key here is
 * image_byte.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

public interface SinaInterface {

    String SHARE_TYPE = "share_type";
    String SHARE_TEXT = "text";
    String SHARE_TITLE = "title";
    String SHARE_DESC = "desc";
    String SHARE_WEB_URL = "web_url";
    String SHARE_THUMB = "thumb";
    String SHARE_IMAGE_BITMAP = "image_bitmap";
    String SHARE_IMAGE_BYTE = "image_byte";

    void sendMessage(Activity activity, Map<String, Object> data, PluginResultHandler callback);

}
