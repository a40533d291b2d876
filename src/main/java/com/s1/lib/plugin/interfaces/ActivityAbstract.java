/*
 * Supplies do-nothing defaults for the activity plugin calls, so a concrete plugin overrides only
 * the ones it backs. None of the methods here invoke the PluginResultHandler or ActivityCallback
 * they are given, so a caller waiting on them gets no answer unless a subclass overrides that
 * method. getActivityInfo(PluginResultHandler) has no body here, so every concrete subclass must
 * supply it.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

public abstract class ActivityAbstract extends Plugin implements ActivityInterface{

	@Override
	protected void onInitialize(Context applicationContext) {}

	/**
	 * Reports false by default, meaning no activity exists until a subclass overrides it.
	 */
	@Override
	public boolean isExistActivity() {
		return false;
	}

	@Override
	public void showRegistInfoView(Activity activity, PluginResultHandler prh) {}
	
	@Override
	public void showRankView(Activity activity, PluginResultHandler prh) {}

	/**
	 * Returns null by default; callers of this deprecated form must handle a null result.
	 */
	@Override
	public String getActivityInfo(){return null;}
	
	@Override
	public void onUserLogin(){}
	
	@Override
	public void register(String userName, String phone, PluginResultHandler prh) {}
	
	@Override
	public void reportActivityScore(float score, String activityId, boolean override) {}
	
	@Override
	public void getActivityList(int type, PluginResultHandler prh) {}
	
	@Override
	public void getActivityRewards(String activityId, PluginResultHandler prh) {}
	
	@Override
	public void showActivityView(Activity activity, int type, Map<String, Map<String, Object>> currencyInfos,
			ActivityCallback activitycallback) {}
	
	@Override
	public void getActivityList(Map<String, String> params, PluginResultHandler prh) {}
	
	@Override
	public void reportGameData(String type, Map<String, String> params, PluginResultHandler prh) {}
		
	@Override
	public void getActivityListV2(int type, PluginResultHandler prh) {}
	
	@Override
	public void showActivityView(Activity activity, int type, int heartCount, ActivityCallback activitycallback) {}

	@Override
	public void getActivityNotice(int type, Map<String, Object> params, PluginResultHandler prh) {}
}
