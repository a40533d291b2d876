package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.internal.ProguardMethod;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.List;
import java.util.Map;

public interface ActivityV3Interface extends PluginInterface {

	public static interface ActivityV3Callback extends ProguardMethod{
		
		/**
		 * called when the activity view is closed
		 */
		public abstract void onExit();

		
		/**
		 * callback with a json string describing the payment to perform
		 * @param paramsString
		 */
		public abstract void onPayMoney(String paramsString);

		
		/**
		 * putAwards
		 * @param awards
		 */
		public abstract void onPutAwards(String awards);

		/**
		 * onFailed
		 */
		public abstract void onFailed(int code, String msg);
	}
	
	/**
	 * Unlike ActivityV3Callback, failures carry a tag and there is no onExit; the view reports its
	 * close through returnToGame with data and a code.
	 */
	public static interface ActivityH5Callback extends ProguardMethod{
		
		public abstract void onFailed(String tag, int code, String msg);
		
		public abstract void onPayMoney(String paramsString);
		
		public abstract void onPutAwards(String awards);
		
		public abstract void returnToGame(String data, int code);
	}

	/**
	 * 
	 * <br>Description: open the activity view
	 * @param    activity
	 * @param    activityId
	 * @param    extra
	 * @param    activitycallback
	 * @param    appId  take for private use ,difference between dev-id and app-id
	 * @throws  
	 */
	public abstract void showActivityView(Activity activity, int activityId, Map<String, Object> extra, ActivityH5Callback activitycallback, int appId);
	
	
	/**
	 * <br>Description: open the activity view
	 * @param    activity
	 * @param    activityId
	 * @param    map
	 * @param    activitycallback
	 * @throws  
	 */
	public abstract void showActivityViewV2(Activity activity, int activityId,
			Map<String, Object> map, ActivityH5Callback activitycallback);
	
	
	/**
	 * <br>Description: open the activity view
	 * @param    activity
	 * @param    activityId
	 * @param    heartCount
	 * @param    activitycallback
	 * @throws  
	 */
	public abstract void showActivityView(Activity activity, int activityId, 
			int heartCount, ActivityV3Callback activitycallback);
	
	
	/**
	 * <br>Description: open the activity view
	 * @param    activity
	 * @param    activityId              
	 * @param    activitycallback
	 * @throws  
	 */
	public abstract void showActivityView(Activity activity, int activityId, 
			ActivityV3Callback activitycallback);

	
	/**
	 * <br>Description: get user's info         
	 * @param    gameId
	 * @param    where
	 * @param    prh
	 * @throws  
	 */
	public abstract void getUserInfo(int gameId, Map<String, Object> where,PluginResultHandler prh);
	
	
	/**
	 * 
	 * <br>Description:      
	 * @param    gameId
	 * @param    updated
	 * @param    prh
	 * @throws  
	 */
	public abstract void postUserInfo(int gameId,Map<String, Object> updated,PluginResultHandler prh);
	
	
	/**
	 * 
	 * <br>Description:      
	 * @param    activity  just replace the original activity when activity's  life is restricted.
	 * @param    gameId
	 * @param    updated
	 * @param    prh
	 * @throws  
	 */
	public abstract void postUserInfo(Activity activity,int gameId,Map<String, Object> updated,PluginResultHandler prh);
	
	
	/**
	 * <br>Description: replaced the postUserInfo      
	 * @param    gameId
	 * @param    updated
	 * @param    prh
	 * @throws  
	 */
	public abstract void postUserInfoV2(int gameId,Map<String, Object> updated,PluginResultHandler prh);
	
	
	/**
	 * get the wished actives list
	 * @param    params
	 * @param    prh    active list includes push message template : {"ack":"1","msg":"msg","gbid":"gbid"}
	 * @throws  
	 */
	public abstract void getActivityList(Map<String, String> params, PluginResultHandler prh);
	
	
	/**
	 * query the specify user game data which activityCode
	 * @param    activityCodes
	 * @param    prh
	 * @throws  
	 */
	public abstract void queryUserGameData(List<String> activityCodes, PluginResultHandler prh);
	
	
	/**
	 * report the specify user game data ,such as : log , sign-in 
	 * @param    reportType
	 * @param    params
	 * @param    prh
	 * @throws  
	 */
	public abstract void reportUserGameData(String reportType, Map<String, String> params, PluginResultHandler prh);
	
	
	/**
	 * query which activityId can be open
	 * @param    activityIds
	 * @param    prh
	 * @throws  
	 */
	public abstract void getActiveInfo(String activityIds, Map<String, Object> params, PluginResultHandler prh);
	
	
	/**
	 * get gift bag list
	 * @param    params
	 * @param    prh
	 * @throws  
	 */
	public abstract void getGiftBagPushConfig(Map<String, Object> params, PluginResultHandler prh);
	
	
	/**
	 * <br>Description: show the extra info of the specify activityId
	 * @param    activityId
	 * @param    params
	 * @param    prh
	 * @throws  
	 */
	public abstract void getActivityExtraInfo(int activityId, Map<String, Object> params, PluginResultHandler prh);
	
}
