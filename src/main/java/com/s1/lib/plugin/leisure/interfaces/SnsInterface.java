/*
 * Extends PluginInterface with posting, token-clearing and list calls that take an int cursor,
 * selecting the target by the int TYPE_ codes 1 to 3.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;

/**
 * 提供 微信 微博 人人网 QQ 淘宝, 才用底层插拔模式
 *
 */
public interface SnsInterface  extends PluginInterface {
    /**
     * The codes start at 1, so a type of 0 matches no constant.
     */
    public static final int TYPE_SINA    = 1;
    public static final int TYPE_RENREN = 2;
    public static final int TYPE_QQ      = 3;
    /*
     * 推荐使用 {@link postSnsMsg}
     */
    @Deprecated
    public void postSnsMsg(Activity activity,int type,String message,
            byte[] pic,PluginResultHandler callback);
    
    /**
     * Takes the same arguments as the deprecated form plus the friendList and bList arrays.
     */
    public void postSnsMsg(Activity activity,int type,String message,
            byte[] pic,String[] friendList,String[] bList,PluginResultHandler callback);
    
    public void clearSnsToken(int type);
    
    public void getSinaFollowers(Activity activity,int cursor,PluginResultHandler callback);
    
    public void getSinaFriends(Activity activity,int cursor,PluginResultHandler callback);
    
    public void getSinaBilateral(Activity activity,int cursor,PluginResultHandler callback);
    
}
