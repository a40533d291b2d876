package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * VIP operations; most return their data through the callback rather than as a return value.
 */
public interface VipInterface {

    /**
     * Key under which a VIP id is stored.
     */
    public static final String KEY_VID = "KEY_VIP_ID";

    /**
     * 给玩家打开VIP的界面
     * @param activity
     * @param vipTips       VIP的标题
     * @param prices
     * @param resultCallback    开通VIP的结果回调
     */
    void showOpenVipView(Activity activity, String vipTips, String[] prices, PluginResultHandler resultCallback);

    /**
     * 消耗VIP的模块，告诉VIP系统，玩家的某一项特权被消耗
     * @param vipPrivilegeId
     * @param resultCallback
     */
    void useVipPrivilege(String vipPrivilegeId, PluginResultHandler resultCallback);

    /**
     * 显示VIP订购VIP特权奖励的结果,也就是玩家通过VIP System 获取到的VIP的特权列表
     * @param pluginResultHandler
     */
    void getVipFunctionOfPrivilege(PluginResultHandler pluginResultHandler);

    /**
     * 所有玩家未使用的VIP的特权列表
     * @param callback
     */
    void getAllPrivilege(final PluginResultHandler callback);

    /**
     * 获取VIP奖励特权的列表
     * @param callback
     */
    void getVipPurchaseOfPrivilege(final PluginResultHandler callback);

    /**
     * 打开VIP中心的界面，回调动态显示获取到的VIP信息
     * @param callback
     */
    void getVipInfo(PluginResultHandler callback);

    /**
     * 获取玩家升级VIP后游戏获取的奖励，在回调的data中
     * @param callback
     */
    public void getUpgradeGiven(PluginResultHandler callback);

    /**
     * 获取玩家开通VIP后游戏获取的奖励，在回调的data中
     * @param callback
     */
    public void getOpenGiven(PluginResultHandler callback);

    /**
     * 获取玩家每日登陆后游戏获取的奖励，在回调的data中
     * @param callback
     */
    public void getEverydayGiven(PluginResultHandler callback);

    /**
     * productPrice is passed as an int; the currency unit is set by the implementation.
     */
    public void purchaseVip(Activity act, int productPrice, final PluginResultHandler callback);

    public void showBindPhoneView(Activity activity, boolean canCancel, final PluginResultHandler callback);

    public void showVipConnNetDialog(Activity act);

    /**
     * 获取当前玩家是否是VIP
     * @param key
     * @return
     */
    Object getVipInfo(String key);
}
