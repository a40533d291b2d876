/*
 * Stands in for the SDK's MSDK plugin ("msdk"), over Tencent's MSDK: the login through WeChat (type 0, which needs the
 * WeChat app) or QQ (type 1), and the quick login (type 2) that logs in again through the platform of the last MSDK
 * login, until logout. A login is the person's authorization on that network (standin.plugins.SocialApps) traded for a
 * token of the platform account bound to it. Skynet reaches its static hooks by this class's name: the game's wakeup
 * listener hears of each launch of the game by WeChat or QQ, an intent whose extra "platform" is "weixin" or "qq"
 * (its type: 0 or 1), with the intent's extras.
 */
package com.dornero.android.msdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.LoginAbstract;
import com.s1.lib.plugin.leisure.interfaces.MSDKPluginApi;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.plugins.SocialApps;

public final class Msdk extends LoginAbstract implements MSDKPluginApi {

    /** Error codes: no login to resume or check, an unknown login type, WeChat not installed, the platform refused. */
    public static final int ERROR_NOT_LOGGED_IN = 1;
    public static final int ERROR_LOGIN_TYPE = 2;
    public static final int ERROR_NOT_INSTALLED = 3;
    public static final int ERROR_PLATFORM = 4;

    /** The platforms of login types 0 and 1. */
    private static final List<String> PLATFORMS = Arrays.asList("weixin", "qq");
    private static final String PREFS = "standin_msdk";
    private static final String KEY_PLATFORM = "platform";

    private static volatile MSDKPluginApi.WakeupListener wakeupListener;

    @Override
    protected void onInitialize(Context appContext) {
    }

    /** The platform of the MSDK login, or null. */
    private String loggedInPlatform() {
        return getApplicationContext().getSharedPreferences(PREFS, 0).getString(KEY_PLATFORM, null);
    }

    /** Logs in with the login type (0, 1 or 2, as text): OK with the platform's token pair, else ERROR with the code. */
    @Override
    public void login(Activity activity, String type, final PluginResultHandler callback) {
        final int loginType;
        try {
            loginType = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, ERROR_LOGIN_TYPE));
            return;
        }
        final String platform = loginType == 2 ? loggedInPlatform() : loginType == 0 || loginType == 1 ? PLATFORMS.get(loginType) : null;
        if (platform == null) {
            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, loginType == 2 ? ERROR_NOT_LOGGED_IN : ERROR_LOGIN_TYPE));
        } else if (platform.equals("weixin") && !SocialApps.isInstalled(getApplicationContext(), SocialApps.WEIXIN_PACKAGE)) {
            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, ERROR_NOT_INSTALLED));
        } else {
            SocialApps.platformLogin(getApplicationContext(), platform, new PluginResultHandler() {
                @Override
                public void onHandlePluginResult(PluginResult result) {
                    if (result.getStatus() == PluginResult.Status.OK) {
                        getApplicationContext().getSharedPreferences(PREFS, 0).edit().putString(KEY_PLATFORM, platform).commit();
                        callback.onHandlePluginResult(result);
                    } else {
                        callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, ERROR_PLATFORM));
                    }
                }
            });
        }
    }

    @Override
    public void login(Activity activity, int loginType, Map<String, Object> params, final UserInterface.LoginListener listener) {
        login(activity, String.valueOf(loginType), new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() == PluginResult.Status.OK) {
                    listener.onComplete(result.getRawMessage());
                } else {
                    int code = (Integer) result.getRawMessage();
                    listener.onError(code, code == ERROR_NOT_LOGGED_IN ? "no MSDK login to resume"
                            : code == ERROR_LOGIN_TYPE ? "unknown login type " + loginType
                            : code == ERROR_NOT_INSTALLED ? "WeChat is not installed" : "the platform refused the login");
                }
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        getApplicationContext().getSharedPreferences(PREFS, 0).edit().remove(KEY_PLATFORM).commit();
    }

    /** OK with the platform of the MSDK login, else ERROR with ERROR_NOT_LOGGED_IN. */
    @Override
    public void checkMsdkLogin(PluginResultHandler handler) {
        String platform = loggedInPlatform();
        handler.onHandlePluginResult(platform != null ? new PluginResult(PluginResult.Status.OK, platform)
                : new PluginResult(PluginResult.Status.ERROR, ERROR_NOT_LOGGED_IN));
    }

    public static void setMsdkWakeupListener(MSDKPluginApi.WakeupListener listener) {
        wakeupListener = listener;
    }

    /** The game started by WeChat or QQ. */
    public static void onCreate(Activity activity) {
        onNewIntent(activity.getIntent());
    }

    /** The running game brought up by WeChat or QQ. */
    public static void onNewIntent(Intent intent) {
        MSDKPluginApi.WakeupListener listener = wakeupListener;
        int type = intent == null ? -1 : PLATFORMS.indexOf(intent.getStringExtra("platform"));
        if (listener == null || type < 0) {
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        Bundle extras = intent.getExtras();
        for (String key : extras.keySet()) {
            data.put(key, extras.get(key));
        }
        listener.onWakeup(type, data);
    }
}
