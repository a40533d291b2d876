package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * Hooks for a channel that needs its own pause handling and exit flow.
 */
public interface BaiduDKInterface {

    /**
     * 游戏被暂停时调用,比如游戏需要暂停时可以调用该方法让SDK做一些处理
     * @param act
     */
    public void onGamePause(Activity act);

    /**
     * 
     * @param act
     * @param callback 退出回调
     * @return 是否处理带有对话框的退出(如果带有对话框返回true)
     */
    public boolean exit(Activity act, PluginResultHandler callback);

}
