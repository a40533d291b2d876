/*
 * Declares payment and platform calls on an Activity; pay, onExit, queryPayment and initPlatform
 * report through a PluginResultHandler, while getProductDetails reports through a
 * SyncProductListener instead.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.pay.SyncProductListener;

import java.util.Map;

public interface OperatingApi {
	public void pay(Activity activity, String itemId, Map<String, Object> data, PluginResultHandler callback);
	public void onExit(Activity activity,PluginResultHandler callback);
	public void queryPayment(Activity activity,PluginResultHandler callback);
	public void initPlatform(Activity activity,PluginResultHandler callback);
	public void	getProductDetails(Activity activity,	SyncProductListener listener);
}
