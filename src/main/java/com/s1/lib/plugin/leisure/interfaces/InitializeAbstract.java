/*
 * Gives each method it overrides from InitializeInterface an empty body, so a Plugin subclass
 * inherits silent defaults and overrides only the calls it supports; none of these defaults
 * invokes its callback.
 */
package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

/**
 * 初始化抽象类
 */
public abstract class InitializeAbstract extends Plugin implements InitializeInterface {

    /**
     * Does nothing by default: configToSet is left unchanged and callback is never called.
     */
    @Override
    public void getGameConfig(int gameResourceId, Map<String, String> configToSet,
            PluginResultHandler callback) {

    }

    @Override
    public void checkUpdate(Map<String, Object> data, PluginResultHandler callback) {

    }

    @Override
    public void versionUpdateCheck(Map<String, Object> data, PluginResultHandler callback) {

    }

    @Override
    public void versionUpdate(Map<String, Object> data, PluginResultHandler callback) {

    }

    @Override
    public void getMultiChargePointConfig(Map<String, Object> data, PluginResultHandler callback){
    	
    }

}
