/*
 * Declares checkMsdkLogin, reporting through a PluginResultHandler, and a nested WakeupListener
 * that receives an int type and a String-keyed data map.
 */
package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

public interface MSDKPluginApi {
    
    public interface WakeupListener {
        //当微信有信息需要游戏处理时回调此方法
        public void onWakeup(int type,Map<String,Object> wakeupData);
    }
    /**
     * 检查玩家的登陆状态,由微信或手Q 拉起时调用 此方法
     */
    public void checkMsdkLogin(PluginResultHandler handler);
    
    
}
