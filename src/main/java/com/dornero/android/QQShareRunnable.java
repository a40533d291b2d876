/*
 * Copies every field of a QQShareMessage into a string-keyed map and hands it, with the activity,
 * to the sendQQShareMessage method of the "user_tencent" plugin. No result handler is passed, so
 * this runnable reports nothing back to its caller.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.QQInterface;

import java.util.HashMap;

final class QQShareRunnable implements Runnable {
    final Skynet.QQShareMessage qqShareMsg;
    final Activity activity;

    QQShareRunnable(Skynet.QQShareMessage qqShareMsg, Activity activity) {
        this.qqShareMsg = qqShareMsg;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Keys are sent exactly as spelled here, so renaming one changes what the plugin receives.
        // Null fields are stored as null entries, since HashMap accepts null values.
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("msg_type", qqShareMsg.msgType);
        data.put("title", qqShareMsg.msgTitle);
        data.put("summary", qqShareMsg.msgSummary);
        data.put("targetUrl", qqShareMsg.msgTargetUrl);
        data.put("msg_type", qqShareMsg.msgType);
        data.put("imgUrl", qqShareMsg.msgImgUrl);
        data.put("appName", qqShareMsg.msgAppName);
        data.put("image", qqShareMsg.msgImage);
        data.put("iamgeLocalPath", qqShareMsg.msgImgLocalPath);
        data.put("share_to", qqShareMsg.shareTo);
        data.put("templetIdentifier", qqShareMsg.templetIdentifier);
        data.put("game_player_id", qqShareMsg.gamePlayerId);

        PluginManager pm = PluginManager.getDefault(null);
        QQInterface i = (QQInterface)pm.findPlugin("user_tencent");
        i.sendQQShareMessage(activity, data);
    }
}
