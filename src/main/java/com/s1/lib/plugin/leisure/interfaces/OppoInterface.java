package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * Returns true when the implementation runs its own exit flow; false means the caller handles exit
 * itself.
 */
public interface OppoInterface {

    /**
     * 带计费点退出，是否有实现
     * @param act
     * @param callback
     * @return
     */
    boolean exit(Activity act, PluginResultHandler callback);
}
