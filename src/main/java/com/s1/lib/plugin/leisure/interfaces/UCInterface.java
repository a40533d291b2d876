package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * Returns true when the implementation shows its own exit dialog; false means the caller handles
 * exit.
 */
public interface UCInterface {

    /**
     * 
     * @param act
     * @param callback  推出的回调
     * @return 是否处理带有对话框的退出(如果带有对话框返回true)
     */
    public boolean exit(Activity act, PluginResultHandler callback);

}
