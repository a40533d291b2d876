/*
 * Declares login, logout and SNS token calls; login comes in two forms, a String type with a
 * PluginResultHandler and an int/Map form reporting through UserInterface.LoginListener.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;
import android.view.View;

import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

/**
 * 应用于 QQ微信Sina 人人 ali网银登陆
 */
public interface LoginInterface {

    public void login(Activity activity, String type, PluginResultHandler callback);

    public View onCreateView(Activity activity, String result, PluginResultHandler callback);

    public void login(Activity activity, int inputName, Map<String, Object> inputPass,
            UserInterface.LoginListener callback);

    public void logout(Activity activity);
    
    public void getSnsToken(Activity activty,String snsType,PluginResultHandler callback);
    
    /**
     * Takes no type argument, unlike SnsInterface.clearSnsToken(int).
     */
    public void clearSnsToken();
    
}
