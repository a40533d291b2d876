/*
 * Declares user-info, score, login and item calls that report through PluginResultHandler, plus
 * onResume, onPause and exit hooks that take no arguments and no callback.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

public interface TaoBaoInterface {

    void getTaobaoUserInfo(PluginResultHandler callback);
    
    void reportScore(float score, String gainedScore, PluginResultHandler callback);

    void onResume();

    void onPause();

    void exit();

    void loginByTaoBao(Activity activity, PluginResultHandler callback);

    void sendjifenbao(String itemId, int amount, int itemType, PluginResultHandler callback);

    

}
