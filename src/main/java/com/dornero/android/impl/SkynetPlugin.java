/*
 * Singleton init plugin for the host app. initialize records app metadata in SkynetCache and posts
 * an AppInitRunnable for each OnAppInitListener plugin. It then logs the user in or returns the
 * saved user if asked, runs the update check unless custom update is configured, sends the app
 * init request and starts the blacklist check. It also serves game config from DataCache, single
 * charge points from preferences kept for one day, and multi charge points through
 * MultiChargePointLoader. onInitialize must run before getString, because the string resources are
 * loaded there.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.s1.lib.internal.DataCache;
import com.s1.lib.internal.Http;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.InitializeAbstract;
import com.s1.lib.plugin.leisure.interfaces.OnAppInitListener;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.s1.lib.utils.DeviceUtil;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

public class SkynetPlugin extends InitializeAbstract {

    /**
     * skynet的init模块resources
     */
    private ResourceManager helper;
    /**
     * Created on the first getInstance call; the private constructor leaves that call as the only
     * way to obtain an instance.
     */
    private static SkynetPlugin instance;
    private static final String TAG = "SkynetPlugin";
    /**
     * These preference keys locate the cached charge point response and its request time; changing
     * their text would lose data that is already saved.
     */
    static final String CHARGE_POINT_CONFIG_KEY =
            "skynet_imple_plugin_charge_piont_config_data";
    static final String CHARGE_POINT_REQ_TIME_KEY =
            "skynet_imple_plugin_charge_piont_config_data_req_time";
    private static final long ONE_DAY_MS = 1000 * 60 * 60 * 24;

    public static SkynetPlugin getInstance() {
        if (instance == null) {
            instance = new SkynetPlugin();
        }
        return instance;
    }

    private SkynetPlugin() {
    }

    @Override
    protected void onInitialize(Context context) {
        // Loads the skynet/init string tables for the default and en_US locales; helper stays null
        // until this runs.
        helper = new ResourceManager(context);
        helper.addResources("skynet/init", "string", new String[]{
                "values.xml"
        });
        helper.addResources("skynet/init", "string-en_US", new String[]{
                "values.xml"
        });
        helper.load();
    }

    @Override
    public void initialize(Activity activity, String appKey, String wyToken, PluginResultHandler callback, boolean isLogin) {
        initRequestApkMeta(activity);
        PluginManager pluginManager = PluginManager.getDefault(null);
        for (PluginInterface plugin : pluginManager.findAllPlugins(OnAppInitListener.class)) {
            if (plugin instanceof OnAppInitListener) {
                // Each matching plugin gets its own AppInitRunnable posted through this plugin
                // instead of being called inline.
                post(new AppInitRunnable(this, plugin, activity));
            }
        }

        if (isLogin) {
            UserInterface user = (UserInterface) pluginManager.findPlugin("user");
            // An authorized user is returned to callback at once; otherwise a background login is
            // started and reports to the same callback.
            if (user.isAuthorized()) {
                // 如果已经登录过了，直接返回最近一次登录的数据
                if (callback != null) {
                    callback.onHandlePluginResult(user.getSkynetUser());
                }
            } else {
                user.login(activity, "", UserInterface.Type.BACKGROUND_LOGIN_FROM_INIT, callback);
            }
        }

        //若自更新，则进行是否有更新判断
        if (!isUserCustomUpdate(activity)) {
            // The built-in check runs only when is_use_custom_update is absent, empty or "false";
            // in custom mode the host drives versionUpdateCheck and versionUpdate instead.
            new UpdateChecker(this).checkUpdate(new UpdateCheckResultHandler(this));
        }

        //请求init接口
        AppInitializer.requestAppInit();

        //检查应用黑名单
        AppBlacklistChecker.checkAppBlacklist(helper, activity);
    }

    @Override
    public void checkUpdate(Map<String, Object> extras, PluginResultHandler callback) {
        new UpdateChecker(this).checkUpdate(callback);
    }


    /**
     * 是否自定义升级版本
     */
    private boolean isUserCustomUpdate(Activity activity) {
        String value = SkynetCache.get(activity.getApplicationContext()).getConfig("is_use_custom_update");
        // Any other value counts as custom, ignoring case; for example, "TRUE" or "1" returns
        // true.
        if (TextUtils.isEmpty(value) || value.equalsIgnoreCase("false")) {
            return false;
        }
        return true;
    }


    // ************************************** 获取游戏配置 *************************************** //


    @Override
    public void getGameConfig(int buildVer, Map<String, String> extras, PluginResultHandler callback) {
        String configData = DataCache.getInstance().get("skynet_plugin_game_config");
        if (!TextUtils.isEmpty(configData)) {
            // A non-empty cached config is posted back through CachedGameConfigRunnable without a
            // network request.
            post(new CachedGameConfigRunnable(this, callback, configData));
            return;
        }
        GameConfigCallback resultHandler = new GameConfigCallback(this, callback);
        // 待拼接的参数
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("consumer_key", SkynetCache.get().getConsumerKey());
        parameters.put("channel_id", SkynetCache.get().getChannelId());
        parameters.put("source_type", buildVer + "");

        if (extras != null) {
            for (String key : extras.keySet()) {
                parameters.put(key, extras.get(key));
            }
        }

        // The parameters match those of GameRequests.requestGameConfig; GameConfigCallback
        // receives the raw response.
        Http.request("GET", "game_config", parameters, 4353, null, resultHandler);
    }


    // ************************************** 计费点搜索 *************************************** //


    @Override
    public void getChargePointConfigInfos(Map<String, String> extras, PluginResultHandler cb) {
        // 此处的PluginResultHandler为必填项，其他的参数可以根据自己的业务逻辑来设定
        if (cb == null) {
            LogUtil.e(TAG, "PluginResultHandler cb is null");
            return;
        }
        String cachedData = PrefsUtil.getString(CHARGE_POINT_CONFIG_KEY);
        if (cachedData == null || "".equals(cachedData)) {
            requestChargePointConfig(extras, cb);
        } else {
            long lastTime = PrefsUtil.getLong(CHARGE_POINT_REQ_TIME_KEY);
            long curTime = System.currentTimeMillis();
            // The cache is used only when the stored time is positive and less than one day old.
            // For example, a save at 1,000 and a read at 86,400,999 differ by 86,399,999, which is
            // a hit, while one more millisecond forces a new request.
            if (lastTime > 0 && curTime - lastTime < ONE_DAY_MS) {
                // callback
                PluginResult result = new PluginResult(PluginResult.Status.OK, cachedData);
                // A cache hit calls the handler directly on the calling thread.
                callback(cb, result);
            } else {
                requestChargePointConfig(extras, cb);
            }
        }
    }


    @Override
    public void getMultiChargePointConfig(Map<String, Object> extras, PluginResultHandler cb) {
        // A new loader is made for each call; the cached data lives in DataCache, not in the
        // loader.
        new MultiChargePointLoader().loadMultiChargePoint(this, extras, cb);
    }


    private void callback(PluginResultHandler cb, PluginResult result) {
        if (cb != null) {
            cb.onHandlePluginResult(result);
        }
    }


    private void requestChargePointConfig(Map<String, String> extras, PluginResultHandler cb) {
        // 网络请求结果的处理
        ChargePointConfigCallback resultHandler = new ChargePointConfigCallback(this, cb);
        // 待拼接的参数
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("consumer_key", SkynetCache.get().getConsumerKey());
        parameters.put("channel_id", SkynetCache.get().getChannelId());
        parameters.put("sim_card_type", DeviceUtil.getSimCardType(SkynetCache.get().getApplicationContext()) + "");
        if (extras != null) {
            for (String key : extras.keySet()) {
                parameters.put(key, extras.get(key));
            }
        }
        // ChargePointConfigCallback handles the answer; this method does not write the preferences
        // cache itself.
        Http.request("GET", "payments/spec_charge_point", parameters, 4353, null, resultHandler);
    }


    private void initRequestApkMeta(Activity activity) {
		/*
		 * 以下参数放在SkynetCache中：游戏包名、游戏版本、SDK版本号、渠道号
		 */
        // 游戏包名
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("pk", activity.getPackageName());
        meta.put("gv", DeviceUtil.getAppVersion(activity));
        meta.put("sv", SkynetCache.get().getSdkVersion());
        meta.put("ic", SkynetCache.get().getChannelId());
        // The existing a_meta map is merged rather than replaced, so other entries survive while
        // pk, gv, sv and ic are overwritten.
        Map<String, Object> a_meta = (Map<String, Object>) SkynetCache.get().get("a_meta");
        if (a_meta == null) {
            a_meta = new HashMap<String, Object>();
        }
        a_meta.putAll(meta);
        SkynetCache.get().put("a_meta", a_meta);
    }

    /**
     * 获取skynet init的字符串
     */
    public String getString(String key) {
        // Throws NullPointerException if called before onInitialize has set helper.
        return helper.getString(key);
    }


    @Override
    public void versionUpdateCheck(Map<String, Object> extras, PluginResultHandler callback) {
        // Needs a current activity, because isUserCustomUpdate reads its application context; when
        // custom update is off, callback is never called.
        if(isUserCustomUpdate(SkynetCache.get().getCurrentActivity())){
            new UpdateChecker(this).versionUpdateCheck(callback);
        }
    }

    @Override
    public void versionUpdate(Map<String, Object> extras, PluginResultHandler callback) {
        // The same rule applies here: without custom update, nothing runs and callback is never
        // called.
        if(isUserCustomUpdate(SkynetCache.get().getCurrentActivity())){
            new UpdateChecker(this).versionUpdate(callback);
        }
    }
}
