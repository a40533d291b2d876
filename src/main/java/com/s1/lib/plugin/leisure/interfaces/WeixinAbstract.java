/*
 * Gives empty defaults for eight WeixinInterface methods but leaves getWeixinLoginAccessToken,
 * isWeixinTimelineSupported and the four-argument sendWeixinMessage unimplemented, so each
 * concrete subclass must supply those three.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信抽象类
 */
public abstract class WeixinAbstract extends Plugin implements WeixinInterface {

    @Override
    public void sendWeixinMessage(PluginResultHandler callback) {
    }

    @Override
    public void getWeixinShareCount(PluginResultHandler callback) {
    }

    @Override
    public void login(Activity activity, String type,
            PluginResultHandler callback) {
    }

    @Override
    public void sendWeixinMessage(HashMap<String, Object> data,
            PluginResultHandler callback) {
    }

    /**
     * bagNum and timelineOrSession are ignored by this empty default.
     */
    @Override
    public void sendWXRedPackageMessage(int timelineOrSession, int bagNum, PluginResultHandler callback) {

    }

    @Override
    public void sendWeixinMessage(int timelineOrSession, Map<String, Object> data,
            PluginResultHandler callback) {
    }

    @Override
    public boolean isWXAppInstalled() {
        // Defaults to false, so code that checks this before sharing sees false until a subclass
        // overrides it.
        return false;
    }

    @Override
    public void getWXUserInfo(PluginResultHandler handler) {
    }

}
