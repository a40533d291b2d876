/*
 * Singleton plugin that keeps the current activity in memory and answers the game's activity
 * calls. Activity info, lists and notices are first looked up in DataCache under a
 * request-specific key. On a miss they are fetched through ActivityRequests, with a callback that
 * caches the reply and posts a task to report it. currentActivity is the shared state:
 * getActivityInfo and ActivityInfoCallback fill it, RegisterCallback writes into it, and the rank,
 * register and score checks read it.
 */
package com.dornero.android.activity.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.s1.lib.internal.ConfigStore;
import com.s1.lib.internal.DataCache;
import com.s1.lib.internal.Http;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ActivityAbstract;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.s1.lib.utils.DeviceUtil;
import com.s1.lib.utils.LogUtil;
import com.dornero.android.activity.bean.SkynetActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Activity plugin implementation.
 */
public class ActivityPlugin extends ActivityAbstract implements OnLoginListener {

	/** 允许每次更新用户信息 */
	public static final int ALLOW_UPDATE_INFO = 1;

	/** 不允许更新用户信息， 如果已经提交过信息 */
	public static final int NOT_ALLOW_UPDATE_INFO = 2;
	
	/**
	 * Volatile, so the double-checked lock in getInstance cannot publish a partly built instance;
	 * lock serves only as the monitor.
	 */
	private static volatile ActivityPlugin instance;
	private static final byte[] lock = new byte[0];

	String tag = "ActivityPlugin";

	protected float density;

	protected final Handler mainHandler = new Handler(Looper.getMainLooper());

	ResourceManager resourceManager = null;
	
	ConfigStore sdkStore = null;
	
	/**
	 * Null until getActivityInfo loads it from cache or network; it is package-private so the
	 * callbacks can replace or update it.
	 */
	SkynetActivity currentActivity;//本地活动信息
	
	private ActivityPlugin(){
		
	}
	
	public static ActivityPlugin getInstance(){
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new ActivityPlugin();
				}
			}
		}
		return instance;
	}
	
	@Override
	protected void onInitialize(Context context) {
		// getString, getDrawable and the log line in isExistActivity all dereference
		// resourceManager, so onInitialize must run before any of them.
		resourceManager = new ResourceManager(context);
		resourceManager.addResourceDirs("skynet/activity", new String[] { "drawable" });
		resourceManager.addResourceFiles("skynet/activity", "string", new String[] { "values.xml" });
		resourceManager.load();

		sdkStore = ConfigStore.getInstance(context);
		
		density = DeviceUtil.getDensity(context);
	}
	
	public String getString(String key) {
		return resourceManager.getString(key);
	}

	public Drawable getDrawable(String key) {
		return resourceManager.getDrawable(key);
	}
	
	public ResourceManager getResourceManager() {
		return resourceManager;
	}
	
	@Override
	public boolean isExistActivity() {
		// An activity counts as present only when activity_id is non-empty; the default
		// SkynetActivity has an empty one.
		if(currentActivity == null || TextUtils.isEmpty(currentActivity.activity_id)){
			Log.e(tag, getString("dgc_tips_not_activity"));
			return false;
		}
		return true;
	}
	
	/**
	 * 检测是否已注册
	 */
	private boolean isRegisted() {
		// Registered means both name and phone are non-empty, which RegisterCallback sets after a
		// successful submit.
		if(currentActivity == null 
				|| TextUtils.isEmpty(currentActivity.name)
				|| TextUtils.isEmpty(currentActivity.phone_number))
			return false;
		return true;
	}
	
	/**
	 * 判断排行榜地址
	 */
	private boolean isExistUrl() {
		if(currentActivity == null 
				|| TextUtils.isEmpty(currentActivity.leaderboard_url))
			return false;
		return true;
	}

	@Deprecated
	@Override
	public void showRegistInfoView(Activity activity, PluginResultHandler prh) {
		if(!isExistActivity()){
			if(prh != null){
				prh.onHandlePluginResult(new PluginResult(Status.ERROR, getString("dgc_tips_not_activity")));
			}
			return;
		}
		// The form is built on the main thread: its handlers belong to the thread that builds it.
		post(new ShowRegistInfoDialogTask(activity, prh));
	}
	
	@Override
	public void showRankView(Activity activity, PluginResultHandler prh) {
		// The checks stop at the first failure, so a missing activity is reported before a missing
		// leaderboard URL.
		if(!isExistActivity()){
			LogUtil.e(tag, "没有活动");
			if(prh != null){
				prh.onHandlePluginResult(new PluginResult(Status.ERROR, "没有活动"));
			}
			return;
		}
		
		if(!isExistUrl()){
			LogUtil.e(tag, "没有排行榜");
			if(prh != null){
				prh.onHandlePluginResult(new PluginResult(Status.ERROR, "没有排行榜"));
			}
			return;
		}
		
		post(new ShowRankDialogTask(this, activity, prh));
	}

	@Override
	public void getActivityInfo(PluginResultHandler prh) {
        // ActivityInfoCallback writes this same key, so a cached reply still within its lifetime
        // skips the network.
        String s = DataCache.getInstance().get("v2/sdk_activity");
        if (!TextUtils.isEmpty(s)) {
			Log.d(tag, "sdk_activity:" + s);
			
			try {
				// A cached string that Gson cannot parse is only printed, and control falls
				// through to a fresh request.
				currentActivity = new Gson().fromJson(s, SkynetActivity.class);
				if(prh != null){
					prh.onHandlePluginResult(new PluginResult(Status.OK, s));
				}
				
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * 获取活动中心信息
		 */
		ActivityRequests.requestActivityInfo(new ActivityInfoCallback(this, prh));
	}

	public SkynetActivity getCurrentActivity() {
		return currentActivity;
	}

	@Override
	public String getActivityInfo() {
		// Gson turns a null currentActivity into the text null, and isExistActivity is then false,
		// so callers get the JSON of a default SkynetActivity instead.
		String s = new Gson().toJson(currentActivity);
		if(TextUtils.isEmpty(s) || !isExistActivity())
			return new Gson().toJson(new SkynetActivity());
		return s;
	}
	
	@Override
	public void onUserLoggedIn(UserInterface user) {
		// Refreshes currentActivity after login without reporting the result to anyone.
		getActivityInfo(null);
	}

	@Override
	public void register(String name, String phone_number, PluginResultHandler prh) {
		// With update_info 1 a registered player may submit again; with 2 a second submit is
		// refused. When prh is null the refusal is silent, which RegisterNotActivityTask needs
		// because it calls the handler unchecked.
		if(!isExistActivity() || (currentActivity.update_info == NOT_ALLOW_UPDATE_INFO && isRegisted())){
			if(prh != null){
				post(new RegisterNotActivityTask(this, prh));
			}
			return;
		}
		
		ActivityRequests.submitRegistration(name, phone_number, new RegisterCallback(this, name, phone_number, prh));
	}
	
	@Override
	public void reportActivityScore(float score, String board, boolean silent) {
		// Assumes a plugin registered as user exists and implements UserInterface.
		UserInterface userPlugin = (UserInterface) PluginManager.getDefault(null).findPlugin("user");
		if (!userPlugin.isAuthorized()) {
			Log.w(tag, "not logged in, ignore reportScore()");
			return;
		}
		if(!isExistActivity()){
			Log.w(tag, "isExistActivity=false!,ignore reportScore()");
			return;
		}
		
		// A score is sent only for a logged-in, registered player in a live activity; each failed
		// check logs and returns.
		if(!isRegisted()){
			Log.w(tag, "isRegisted=false!,ignore reportScore()");
			return;
		}
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("identifier", board);
		params.put("score", score);
		params.put("activity_id", currentActivity.activity_id);
		params.put("channel_id", SkynetCache.get().getChannelId());
		
		Http.request("POST", "v2/highscores/create", params,
				4353,
				null, new ReportScoreCallback(this, silent));
	}

	@Override
	public void getActivityList(int showType, PluginResultHandler prh) {
		getActivityListData(showType, prh, 1);
	}

	@Override
	public void getActivityListV2(int showType, PluginResultHandler prh) {
		getActivityListData(showType, prh, 2);
	}

	@Override
	public void getActivityNotice(int showType, Map<String, Object> params,
			PluginResultHandler prh) {

		// The caller's params go with the request, and the cache key holds them with showType,
		// so each showType and set of params keeps its own cached notices.
		HashMap<String, String> noticeParams = new HashMap<String, String>();
		// String.valueOf turns each value into text, so a null value becomes the word null in both
		// the request and the key.
		if (params != null) {
			for (Map.Entry<String, Object> param : params.entrySet()) {
				noticeParams.put(param.getKey(), String.valueOf(param.getValue()));
			}
		}
		// These are put after the caller's params, so they replace any caller entry with the same
		// key.
		noticeParams.put("show_type", "" + showType);
		noticeParams.put("v", "2");
		noticeParams.put("action", "notice");
		// TreeMap sorts the keys, so the printed form does not depend on HashMap order. For
		// example, showType 1 with no params gives activity_v2/list?action=notice&{action=notice,
		// show_type=1, v=2}. The key is built before requestActivityListWithParams adds the
		// channel and device fields to the same map.
		String path = "activity_v2/list?action=notice&" + new TreeMap<String, String>(noticeParams);
		String s = DataCache.getInstance().get(path);
		if (!TextUtils.isEmpty(s)) {
			Log.d(tag, "getActivityNotice:" + s);
			if (prh != null) {
				prh.onHandlePluginResult(new PluginResult(Status.OK, s));
			}
		} else {
			NoticeCallback callback = new NoticeCallback(this, path, prh);
			ActivityRequests.requestActivityListWithParams(noticeParams, callback);
		}

	}

	private void getActivityListData(int showType, PluginResultHandler prh,
			int version) {
		// Versions share one method but get separate cache keys; for example, showType 3 with
		// version 2 gives activity_v2/list?show_type=3_v:2.
		String fileIdentf = "v:" + version;

		String localPath = "activity_v2/list?show_type=" + showType + "_"
				+ fileIdentf;
		String s = DataCache.getInstance().get(localPath);
		if (!TextUtils.isEmpty(s)) {
			Log.d(tag, "sdk_activity:" + s);

			if (prh != null) {
				prh.onHandlePluginResult(new PluginResult(Status.OK, s));
			}

		} else {
			ActivityListCallback callback = new ActivityListCallback(this, localPath, prh, showType);
			if (version == 1) {
				ActivityRequests.requestActivityList(showType, callback);
			} else {
				ActivityRequests.requestActivityListV2(showType, callback);
			}
		}
	}

	@Override
	public void getActivityRewards(String actId, PluginResultHandler prh) {
		// Rewards skip DataCache, so each call goes to the server.
		ActivityRequests.requestRewards(actId, new RewardsCallback(this, prh));
	}

}
