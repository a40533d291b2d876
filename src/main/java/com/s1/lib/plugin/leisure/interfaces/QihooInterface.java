/*
 * Declares registration, init, login and exit calls, String getters for user info, token and user
 * ID, an authorization check, and score reporting.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

public interface QihooInterface {

    /**
     * 该方法注册个SDK定制方法
     */
    void registerCustomMethods();

    void login(Activity act, String unused, PluginResultHandler callback);

    void init();

    String getQihooUserInfo();

    void showExit(Activity act, PluginResultHandler callback);

    String getQihooToken();

    String getQihooUserId();

    /**
     * 判断玩家是否已经授权
     */
    boolean isAuthorized();

    /**
     * 上报分数给平台，前提是分数要增加
     */
    void reportScore(String score, String cp_level);
}
