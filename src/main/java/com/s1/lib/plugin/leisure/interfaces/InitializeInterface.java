/*
 * Declares the start-up plugin's calls. Each method hands its outcome to a PluginResultHandler
 * instead of returning it, so callers read results as a PluginResult. Input arrives as maps:
 * getGameConfig and getChargePointConfigInfos take String-to-String maps, and the rest take
 * String-to-Object maps.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.util.Map;

/**
 * The SDK's start-up plugin ("skynet_base"): initialisation, game config, updates and charge points.
 */
public interface InitializeInterface extends PluginInterface {

    public void initialize(Activity activity, String appKey, String secret, PluginResultHandler callback, boolean autoLogin);

    public void getGameConfig(int gameResourceId, Map<String, String> configToSet, PluginResultHandler callback);

    public void checkUpdate(Map<String, Object> data, PluginResultHandler callback);

    public void versionUpdateCheck(Map<String, Object> data, PluginResultHandler callback);

    public void versionUpdate(Map<String, Object> data, PluginResultHandler callback);

    public void getMultiChargePointConfig(Map<String, Object> data, PluginResultHandler callback);

    public void getChargePointConfigInfos(Map<String, String> data, PluginResultHandler callback);
}
