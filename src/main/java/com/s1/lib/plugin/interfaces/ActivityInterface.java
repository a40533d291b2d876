package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.internal.ProguardMethod;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

public interface ActivityInterface extends PluginInterface {

	/**
	 * Extends ProguardMethod so the method names stay intact for calls made by name through
	 * PluginInterface.invoke.
	 */
	public static interface ActivityCallback extends ProguardMethod {
		public abstract void onExit();

		public abstract void onAwards(String awards);

		public abstract void onFail(String msg);

		public abstract void onPay(String payInfo);
	}
	
	/**
	 * @deprecated use getActivityListV2 instead
	 * check it existance
	 */
	@Deprecated
	public abstract boolean isExistActivity();
	
	/**
	 * show regist or login view , return data {"user_name":"xxxx","token":"xxxxx"}
	 * @param 	activity	current Activity
	 * @param 	prh			call back result object
	 */
	public abstract void showRegistInfoView(Activity activity,PluginResultHandler prh);
	
	/**
	 * <br>Description: show rank view 
	 * @param    activity    current Activity
	 * @param    prh          call back result object
	 * @throws  
	 */
	public abstract void showRankView(Activity activity, PluginResultHandler prh);
		
	/**@deprecated use getActivityInfo(prh);*/
	@Deprecated
	public abstract String getActivityInfo();
	
	/**
	 * <br>Description: get the activities list including rank info.
	 * @param    prh
	 * @throws  
	 */
	public abstract void getActivityInfo(PluginResultHandler prh);
	
	/**
	 * <br>Description: notify activity when user login success
	 * @param    
	 * @throws  
	 */
	public abstract void onUserLogin();
	
	/**@deprecated use getActivityListV2 instead
	 * register 
	 */
	@Deprecated
	public abstract void register(String userName, String phone, PluginResultHandler prh);
	
	/**
	 * report score
	 * @param score
	 * @param activityId
	 * @param override
	 */
	public abstract void reportActivityScore(float score,String activityId,boolean override);
	
	/**
	 * 
	 * showType:
	 *   0x0: get the inited list.
	 *   0x1: get the inited list and request to refresh list.
	 * 
	 * 0:success
	 * 1:fail
	 * 2:network error
	 * @param prh
	 * @param type
	 */
	public abstract void getActivityList(int type, PluginResultHandler prh);

	/**
	 * <br>Description: get the rewards of the activity
	 * @param    activityId
	 * @param    prh
	 * @throws  
	 */
	public abstract void getActivityRewards(String activityId, PluginResultHandler prh);
	
	/**
	 * <br>Description: open activity view
	 * @param    activity
	 * @param    showType 0x0: just show view which has cached data.
	 *                    0x1: just refresh the data of view.
	 * @param    currencyInfos  key : target channel that give some rewards, 
	 *                          value : k-v resource
	 *                                             
	 * <strong> value to assist currency and key is assist_currency_name, value to currency obtained and key is currency_get_name
	 * @param activitycallback
	 */
	public abstract void showActivityView(Activity activity, int showType, Map<String, Map<String, Object>> currencyInfos, ActivityCallback activitycallback);

	
	/**
	 * 1:fail 
	 * 0:success
	 * 2:network error
	 * @param params
	 * @param prh
	 */
	public abstract void getActivityList(Map<String, String> params, PluginResultHandler prh);
	
	/**
	 * 
	 * @param reportType	0x0: report sign/login data/custom event data
	 *                      0x1: report playing data
	 * @param data			need report data
	 * @param prh
	 */
	public abstract void reportGameData(String reportType, Map<String, String> data, PluginResultHandler prh);
	
	/**
	 * 
	 * type: 
	 *   0x1: xpay
	 *   0x2: wishTicket
	 * 1:fail 
	 * 0:success
	 * 2:network error
	 * @param prh
	 * @param type
	 */
	public abstract void getActivityListV2(int type,PluginResultHandler prh);
	
	/**
	 * <br>Description: replace {@link #showActivityView(Activity, int, Map, ActivityCallback)}
	 * @param    activity
	 * @param    showType see the {@link #showActivityView(Activity, int, Map, ActivityCallback)}
	 * @param    heartCount handle heart count fuction
	 * @param    activitycallback
	 * @throws  
	 */
	public abstract void showActivityView(Activity activity, int showType,int heartCount, ActivityCallback activitycallback);
	

	/**
	 * 
	 * <br>Description: get activity notices
	 * @param    showType
	 * @param    params
	 * @param    prh
	 * @throws
	 */
	public abstract void getActivityNotice(int showType,Map<String, Object> params, PluginResultHandler prh);
}
