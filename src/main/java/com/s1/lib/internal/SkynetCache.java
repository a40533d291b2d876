/*
 * Process-wide store for SDK identity and session data, built once from the application context.
 * Values enter a locked map through put(), and commit() copies the credential, token and
 * user-agent entries into typed fields that the getters read. A put is therefore invisible to
 * those getters until the next commit. Construction resolves the channel, reads two device IDs and
 * assembles the User-Agent in an order the helpers depend on. Weak references to activities let
 * the exit methods finish them before shutdown.
 */
package com.s1.lib.internal;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

public class SkynetCache {

    /**
     * commit() copies the values under these keys into typed fields. Values under the token and
     * secret keys must be Strings and the ready keys Booleans, or commit() throws
     * ClassCastException.
     */
    public static final String KEY_CONSUMER_KEY = "consumer_key";
    public static final String KEY_CONSUMER_SECRET = "consumer_secret";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_TOKEN_SECRET = "token_secret";
    public static final String KEY_TOKEN_READY = "is_token_ready";

    public static final String KEY_LEDOU_SOCIAL_ACCESS_TOKEN = "social_access_token";
    public static final String KEY_LEDOU_SOCIAL_TOKEN_SECRET = "social_token_secret";
    public static final String KEY_LEDOU_SOCIAL_TOKEN_READY = "is_social_token_ready";

    public static final String KEY_APK_MATE = "a_meta";
    public static final String KEY_PAY_MATE = "p_meta";

    public static final String KEY_USER_AGENT = "user_agent";

    private static final String TAG = "SkynetCache";

    /**
     * Map keys for the two device IDs stored by the constructor; getOldUDID and getNewUDID read
     * them straight from the map.
     */
    private static final String UDID_KEY = "udid";
    private static final String NEW_UDID_KEY = "nudid";

    /**
     * Volatile so the double-checked locking in get(Context) publishes a fully constructed
     * instance to other threads.
     */
    private static volatile SkynetCache instance;
    private static final byte[] instanceLockObject = new byte[0];

    /**
     * Committed snapshot: these fields are written only by commit() and read by the getters, both
     * under fieldLock.
     */
    private String consumerKey;
    private String consumerSecret;
    private String accessToken;
    private String tokenSecret;
    private boolean tokenReady;
    
    private String socialAccessToken;
    private String socialTokenSecret;
    private boolean socialTokenReady;
    
    /**
     * Guards cacheValues and the committed fields.
     */
    private ReentrantLock fieldLock = new ReentrantLock();
    private HashMap<String, Object> cacheValues = new HashMap<String, Object>();

    private String userAgent = null;

    /**
     * Always an application context, because get(Context) passes getApplicationContext(). The
     * channel and config lookups read it.
     */
    private Context appContext;

    /**
     * Most recent activity given to setCurrentActivity, held weakly so the cache does not keep it
     * alive.
     */
    private WeakReference<Activity> currentActivityRef;

    /**
     * Every activity passed to setCurrentActivity, in call order and weakly held. Entries leave
     * only when an exit method clears the whole list, and the list stays null until the first
     * activity arrives.
     */
    private LinkedList<WeakReference<Activity>> activityRefs;

    /**
     * Bound to the main looper, so delayed exit messages are handled on the main thread whichever
     * thread posts them.
     */
    private static Handler exitHandler = new ExitHandler(Looper.getMainLooper());

    private SkynetCache(Context context) {
        // Assigned first because getChannelId, getConfig and getSdkVersion read appContext while
        // the User-Agent is built below.
        appContext = context;
		// PreferenceUtil must be ready before ChannelResolver runs, since its first-launch flag
		// and stored channel go through it.
		com.s1.lib.utils.PreferenceUtil.init(context);
        ChannelResolver.setContext(context);
        // Runs before the User-Agent is built so getChannelId can already see a channel ID fetched
        // on first launch.
        ChannelResolver.resolveChannelId();
        // init UDID
        String udid = com.s1.lib.utils.DeviceUtil.getUdid(context);

        // new UDID
        String nUDID = com.s1.lib.utils.UdidUtil.getNewUdid(context);

        // 初始化User Agent
        StringBuilder ua = new StringBuilder(256);
        // Builds a "name/version(key:value;...;encoded:true)" string with the fields in fixed
        // order. Only game_name is URL-encoded, and a null value is appended as the text "null".
        ua.append("SkyNet/2.0").append("(")
        .append("android:").append(Build.VERSION.RELEASE).append(";")
        .append("channel:").append(getChannelId()).append(";")
        .append("udid:").append(nUDID).append(";")
        .append("app_version:").append(com.s1.lib.utils.DeviceUtil.getAppVersion(context)).append(";")
        .append("package:").append(context.getPackageName()).append(";")
        .append("sdk_version:").append(getSdkVersion()).append(";")
        .append("game_version:").append(getConfig("game_version")).append(";")
        .append("sim_type:").append(com.s1.lib.utils.DeviceUtil.getSimType(context)).append(";")
        .append("platform:").append("1").append(";")
        .append("network_type:").append(com.s1.lib.utils.DeviceUtil.getNetworkType(context)).append(";")
        .append("imei:").append(com.s1.lib.utils.DeviceUtil.getImei(context)).append(";")
        .append("device_brand:").append(Build.BRAND).append(";")
        .append("device_model:").append(Build.MODEL).append(";")
        .append("resolution:").append(com.s1.lib.utils.DeviceUtil.getResolution(context)).append(";")
        .append("lang:");
        // Chinese in CN gives zh_CN, Chinese elsewhere (for example zh_HK) gives zh_TW, and any
        // English gives en_US. Every other language falls back to zh_CN, so fr_FR yields zh_CN.
        final Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        String language = locale.getLanguage();
        String lang = "zh_CN";
        if (Locale.CHINESE.getLanguage().equals(language)) {
            if (Locale.CHINA.getCountry().equals(country)) {
                lang = "zh_CN";
            } else {
                lang = "zh_TW";
            }
        } else if (Locale.ENGLISH.getLanguage().equals(language)) {
            lang = "en_US";
        }
        ua.append(lang).append(";")
        .append("cpu_freq:").append(com.s1.lib.utils.DeviceUtil.getCpuFrequency()).append(";")
        .append("game_name:").append(URLEncoder.encode(com.s1.lib.utils.DeviceUtil.getGameName(context))).append(";")
        .append("encoded:").append("true")
        .append(")");
        if (SkynetConfig.DEBUG_VERSION)
            Log.i(TAG, "User-Agent:" + ua.toString());

        // Stored with put() and then committed, since getUserAgent reads the committed field. The
        // token fields are committed too, but they are absent at this point, so they read null and
        // false.
        put(UDID_KEY, udid);
        put(NEW_UDID_KEY, nUDID);
        put(KEY_USER_AGENT, ua.toString());
        commit();
    }

    /**
     * Throws RuntimeException until get(Context) has created the instance, so code that may run
     * first must use the Context overload.
     */
    public static SkynetCache get() {
        if (instance == null) {
            throw new RuntimeException("get(Context) never called");
        } else {
            return instance;
        }
    }

    public Context getApplicationContext() {
        return appContext;
    }

    /**
     * The unlocked null check avoids synchronizing on later calls, and the second check inside the
     * lock keeps two first callers from building two instances. Later calls ignore their context
     * and return the first instance.
     */
    public static SkynetCache get(Context context) {
        if (instance == null) {
            synchronized (instanceLockObject) {
                if (instance == null) {
                    // Keeps the application context rather than the caller's, so passing an
                    // Activity here does not hold that Activity in the singleton.
                    Context appContext = context.getApplicationContext();
                    instance = new SkynetCache(appContext);
                }
            }
        }
        return instance;
    }

    /**
     * Repeats the constructor's channel, UDID and User-Agent steps without initializing
     * PreferenceUtil or setting ChannelResolver's context, so both must already have been done. It
     * overwrites the stored values and commits them.
     */
    private void initUserAgent(Context context) {
        ChannelResolver.resolveChannelId();

        // init UDID
        String udid = com.s1.lib.utils.DeviceUtil.getUdid(context);

        // new UDID
        String nUDID = com.s1.lib.utils.UdidUtil.getNewUdid(context);

        // 初始化User Agent
        StringBuilder ua = new StringBuilder(256);
        ua.append("SkyNet/2.0").append("(")
        .append("android:").append(Build.VERSION.RELEASE).append(";")
        .append("channel:").append(getChannelId()).append(";")
        .append("udid:").append(nUDID).append(";")
        .append("app_version:").append(com.s1.lib.utils.DeviceUtil.getAppVersion(context)).append(";")
        .append("package:").append(context.getPackageName()).append(";")
        .append("sdk_version:").append(getSdkVersion()).append(";")
        .append("game_version:").append(getConfig("game_version")).append(";")
        .append("sim_type:").append(com.s1.lib.utils.DeviceUtil.getSimType(context)).append(";")
        .append("platform:").append("1").append(";")
        .append("network_type:").append(com.s1.lib.utils.DeviceUtil.getNetworkType(context)).append(";")
        .append("imei:").append(com.s1.lib.utils.DeviceUtil.getImei(context)).append(";")
        .append("device_brand:").append(Build.BRAND).append(";")
        .append("device_model:").append(Build.MODEL).append(";")
        .append("resolution:").append(com.s1.lib.utils.DeviceUtil.getResolution(context)).append(";")
        .append("lang:");
        final Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        String language = locale.getLanguage();
        String lang = "zh_CN";
        if (Locale.CHINESE.getLanguage().equals(language)) {
            if (Locale.CHINA.getCountry().equals(country)) {
                lang = "zh_CN";
            } else {
                lang = "zh_TW";
            }
        } else if (Locale.ENGLISH.getLanguage().equals(language)) {
            lang = "en_US";
        }
        ua.append(lang).append(";")
        .append("cpu_freq:").append(com.s1.lib.utils.DeviceUtil.getCpuFrequency()).append(";")
        .append("game_name:").append(URLEncoder.encode(com.s1.lib.utils.DeviceUtil.getGameName(context))).append(";")
        .append("encoded:").append("true")
        .append(")");
        if (SkynetConfig.DEBUG_VERSION)
            Log.i(TAG, "User-Agent:" + ua.toString());

        put(UDID_KEY, udid);
        put(NEW_UDID_KEY, nUDID);
        put(KEY_USER_AGENT, ua.toString());
        commit();
    }

    /**
     * Only staged: get(key) sees the value at once, but the typed getters see it only after
     * commit(). A null value is stored as a mapping to null.
     */
    public void put(String key, Object value) {
        fieldLock.lock();
        cacheValues.put(key, value);
        fieldLock.unlock();
    }

    public Object get(String key) {
        fieldLock.lock();
        Object value = cacheValues.get(key);
        fieldLock.unlock();
        return value;
    }

    /**
     * Copies every known key into its typed field in one locked pass, so any getter running
     * afterwards sees the whole commit. A key that was never put leaves its field null, and a
     * missing ready flag counts as false.
     */
    public void commit() {
        fieldLock.lock();
        consumerKey = (String) cacheValues.get(KEY_CONSUMER_KEY);

        consumerSecret = (String) cacheValues.get(KEY_CONSUMER_SECRET);

        accessToken = (String) cacheValues.get(KEY_ACCESS_TOKEN);

        tokenSecret = (String) cacheValues.get(KEY_TOKEN_SECRET);
        
        socialAccessToken = (String) cacheValues.get(KEY_LEDOU_SOCIAL_ACCESS_TOKEN);

        socialTokenSecret = (String) cacheValues.get(KEY_LEDOU_SOCIAL_TOKEN_SECRET);

        Boolean ready = (Boolean) cacheValues.get(KEY_TOKEN_READY);
        tokenReady = ready != null ? ready.booleanValue() : false;

        ready = (Boolean) cacheValues.get(KEY_LEDOU_SOCIAL_TOKEN_READY);
        socialTokenReady = ready != null ? ready.booleanValue() : false;
        
        userAgent = (String) cacheValues.get(KEY_USER_AGENT);
        fieldLock.unlock();
    }

    /**
     * Each getter reads one field under fieldLock. Separate calls, such as getAccessToken followed
     * by getTokenSecret, can straddle a commit and return values from two different commits.
     */
    public String getConsumerKey() {
        fieldLock.lock();
        String ck = consumerKey;
        fieldLock.unlock();
        return ck;
    }

    public String getConsumerSecret() {
        fieldLock.lock();
        String cs = consumerSecret;
        fieldLock.unlock();
        return cs;
    }

    public String getAccessToken() {
        fieldLock.lock();
        String accessToken = this.accessToken;
        fieldLock.unlock();
        return accessToken;
    }

    public String getTokenSecret() {
        fieldLock.lock();
        String tokenSecret = this.tokenSecret;
        fieldLock.unlock();
        return tokenSecret;
    }

    public boolean isTokenReady() {
        fieldLock.lock();
        boolean ready = tokenReady;
        fieldLock.unlock();
        return ready;
    }
    
    public String getSocialAccessToken() {
        fieldLock.lock();
        String accessToken = this.socialAccessToken;
        fieldLock.unlock();
        return accessToken;
    }

    public String getSocialTokenSecret() {
        fieldLock.lock();
        String tokenSecret = this.socialTokenSecret;
        fieldLock.unlock();
        return tokenSecret;
    }

    public boolean isSocialTokenReady() {
        fieldLock.lock();
        boolean ready = socialTokenReady;
        fieldLock.unlock();
        return ready;
    }

    public String getUserAgent() {
        fieldLock.lock();
        String ua = userAgent;
        fieldLock.unlock();
        return ua;
    }

    public String getOldUDID() {
        return (String) get(UDID_KEY);
    }

    public String getNewUDID() {
        return (String) get(NEW_UDID_KEY);
    }

    /**
     * When channel_from is configured and a game-center ID was stored, that ID wins. Otherwise the
     * configured channel_id is used, but online games keep the first value seen. For example,
     * config "A" on the first run is saved, and after the config changes to "B" this still returns
     * "A".
     */
    public String getChannelId() {
        String channelId = null;
        String channelFrom = ConfigReader.getInstance(appContext).getValue(ChannelResolver.CHANNEL_FROM_KEY);
        // 由游戏中心获取
        if(!TextUtils.isEmpty(channelFrom)) {
            channelId = com.s1.lib.utils.PreferenceUtil.getString(ChannelResolver.GC_CHANNEL_ID_KEY);
            if(channelId != null) {
                LogUtil.d(TAG, "getChannelId channelId = " + channelId);
                return channelId;
            }
        }
        channelId = ConfigReader.getInstance(appContext).getValue("channel_id");
        if(SkynetConfig.isOnlineGame()) {
            String id = com.s1.lib.utils.PreferenceUtil.getString("channel_id");
            if(TextUtils.isEmpty(id)) {
                com.s1.lib.utils.PreferenceUtil.putString("channel_id",channelId);
            }else {
                channelId = id;
            }
        }
        return channelId;
    }

    public String getConfig(String key) {
        String config = null;
        // game_type comes from SkynetConfig.getOnlineGameType() when sns_switchable is "true" in
        // any letter case. The recursive lookup uses a different key, so it ends after one level.
        // A null key throws NullPointerException.
        if (key.equalsIgnoreCase("game_type")
                && "true".equalsIgnoreCase(getConfig("sns_switchable"))) {
            LogUtil.d(TAG, "sns_switchable is true");
            config = "" + SkynetConfig.getOnlineGameType();
        } else {
            config = ConfigReader.getInstance(appContext).getValue(key);
        }
        return config;
    }

    public String getSdkVersion() {
        return ConfigReader.getInstance(appContext).getValue("sdk_version");
    }

    /**
     * Rejects null explicitly. The current reference and the list entry are separate WeakReference
     * objects, so clearing the old current reference leaves that activity in activityRefs. The
     * same activity set twice is appended twice.
     */
    public void setCurrentActivity(Activity activity) {
        if (activity == null)
            throw new NullPointerException("null passed to setCurrentActivity(Activity)");

        if (currentActivityRef != null)
            currentActivityRef.clear();
        currentActivityRef = new WeakReference<Activity>(activity);

        if (activityRefs == null) {
            activityRefs = new LinkedList<WeakReference<Activity>>();
        }
        activityRefs.add(new WeakReference<Activity>(activity));
    }

    public void onPause(Activity activity) {
    }

    public Activity getCurrentActivity() {
        if (currentActivityRef != null)
            return currentActivityRef.get();
        else
            return null;
    }

    /**
     * Finishes tracked activities newest first, skipping collected ones, then empties the list and
     * posts a delayed exit message to exitHandler. The delay is at least MIN_EXIT_DELAY_MILLIS, so
     * 500 becomes 1500 and 3000 stays 3000.
     */
    public void destroyActivitiesAndExit(long delayMillis) {
        // Throwing and catching here only prints the current call stack; execution continues
        // normally.
        try {
            throw new RuntimeException("called destroyActivitiesAndExit.");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (activityRefs != null && activityRefs.size() > 0) {
            int len = activityRefs.size();
            for (int i = len - 1; i >= 0; i--) {
                Activity act = activityRefs.get(i).get();
                if (act != null) {
                    act.finish();
                }
            }
            activityRefs.clear();
        }

        long delay = MIN_EXIT_DELAY_MILLIS;
        if (delayMillis > MIN_EXIT_DELAY_MILLIS) {
            delay = delayMillis;
        }

        int what = android.os.Process.myPid(); // 获取进程ID
        exitHandler.sendEmptyMessageDelayed(what, delay);
    }
    
    /**
     * Finishes activities and computes the delay the same way as destroyActivitiesAndExit, but
     * posts nothing to exitHandler. A thread running KillProcessTask with the delay, flag and pid
     * starts only when config is_immediate_kill_process equals "true", in any letter case.
     * Otherwise nothing more is scheduled.
     */
    public void exitAndKillProcess(long delayMillis) {
        try {
            throw new RuntimeException("called destroyActivitiesAndExit.");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (activityRefs != null && activityRefs.size() > 0) {
            int len = activityRefs.size();
            for (int i = len - 1; i >= 0; i--) {
                Activity act = activityRefs.get(i).get();
                if (act != null) {
                    act.finish();
                }
            }
            activityRefs.clear();
        }

        long delay = MIN_EXIT_DELAY_MILLIS;
        if (delayMillis > MIN_EXIT_DELAY_MILLIS) {
            delay = delayMillis;
        }

        int what = android.os.Process.myPid(); // 获取进程ID
        String killFlag = SkynetCache.get().getConfig("is_immediate_kill_process");
        if(!TextUtils.isEmpty(killFlag) && killFlag.equalsIgnoreCase("true")) {
            new Thread(new KillProcessTask(this,delay,killFlag,what)).start();
        }
    }
    

    /**
     * 查看进程是否准备被杀死
     */
    public boolean isDestroyingSelf() {
        // Exit messages are posted with the pid as what.
        return exitHandler.hasMessages(android.os.Process.myPid());
    }

    private static final long MIN_EXIT_DELAY_MILLIS = 1500L;

    /**
     * Static helper that, on the first launch of an install, asks other apps' content providers
     * for a channel ID and stores it under GC_CHANNEL_ID_KEY for getChannelId. setContext must
     * come before resolveChannelId, since every lookup uses the static appContext.
     */
    private static final class ChannelResolver{
        
        /**
         * Preference flag for the first-launch check; changing this string would make existing
         * installs look new and resolve the channel again.
         */
        public static final String LAUNCHED_BEFORE_KEY = "lanched_before";
        
        public static final String CHANNEL_FROM_KEY = "channel_from";
        
        public static final String GC_CHANNEL_ID_KEY = "gc_channel_id";
        
        private static Context appContext;
        
        private static final String LOG_TAG = "Channel";
        
        private static final String GAME_CENTER_AUTHORITY_PREFIX = "com.talvetro.gc";
        
        public static void setContext(Context context) {
            appContext = context;
        }
        
        /**
         * The flag is set before any query, so resolution is tried once per install; a null result
         * stores nothing, and later launches do not retry. channel_from "1" scans provider
         * authorities, "2" queries the fixed provider, and any other value stores nothing.
         */
        public static void resolveChannelId() {
            String channelFrom = ConfigReader.getInstance(appContext).getValue(CHANNEL_FROM_KEY);
            String channelId = null;
            if(!com.s1.lib.utils.PreferenceUtil.getBoolean(LAUNCHED_BEFORE_KEY)){
                com.s1.lib.utils.PreferenceUtil.putBoolean(LAUNCHED_BEFORE_KEY,true);
                if("1".equals(channelFrom)) {
                    channelId = findChannelIdFromGameCenter();
                }else if("2".equals(channelFrom)) {
                    channelId = queryDefaultChannelId();
                }
                if(channelId != null)
                    com.s1.lib.utils.PreferenceUtil.putString(GC_CHANNEL_ID_KEY, channelId);
            }
        }
        
        /**
         * Gathers providers of installed packages through a reflective getInstalledPackages(int)
         * call with GET_PROVIDERS. If that call throws, no packages are scanned and the result is
         * null.
         */
        private static String findChannelIdFromGameCenter() {
            String channelId = null;
            List<String> authorities = new ArrayList<String>();
            List<PackageInfo> packages;
            StringBuffer methodName = new StringBuffer();
            methodName.append("getInstalled").append("Packages");
            try {
                Method method = PackageManager.class.getDeclaredMethod(methodName.toString(), int.class);
                packages = (List<PackageInfo>) method.invoke(appContext.getPackageManager(), PackageManager.GET_PROVIDERS);
            } catch (Exception e) {
                e.printStackTrace();
                packages = null;
            } 
            if(packages != null) {
                for(PackageInfo app : packages) {
                    ProviderInfo[] providers = app.providers;
                    if(providers != null) {
                        for(ProviderInfo provider : providers) {
                            // An authority exactly equal to the prefix is queried at once, and a
                            // later exact match overwrites the result. Authorities that only start
                            // with the prefix are kept as fallbacks.
                            if(provider != null && provider.authority != null && provider.authority.startsWith(GAME_CENTER_AUTHORITY_PREFIX)) {
                                if(provider.authority.equals(GAME_CENTER_AUTHORITY_PREFIX))
                                    channelId = queryChannelIdFromProvider(provider.authority);
                                else
                                    authorities.add(provider.authority);
                            }
                        }
                    }
                }
            }
            // Fallbacks are queried in discovery order, and the first non-null ID wins.
            if(channelId == null) {
                for(String authority : authorities) {
                    channelId = queryChannelIdFromProvider(authority);
                    if(channelId != null)
                        break;
                }
            }
            LogUtil.d(LOG_TAG, "getChannelIdFromGameCenter channelId = " + channelId);
            return channelId;
        }
        
        private static String queryChannelIdFromProvider(String authority) {
            String channelId = null;
            Uri uri = Uri.parse("content://" + authority + "/channel_id");
            Cursor cursor = appContext.getContentResolver().query(uri, new String[]{"channel_id"}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    channelId = cursor.getString(0);
                }
                cursor.close();
            }
            if(SkynetConfig.DEBUG_VERSION)
                Log.d(LOG_TAG, "getChannelIdFromContentProvider channelId = " + channelId);
            return channelId;
        }
        
        /**
         * Runs the same single-row query against a fixed authority and logs the outcome whether or
         * not debug mode is on.
         */
        private static String queryDefaultChannelId() {
            String channelId = null;
            Uri uri = Uri.parse("content://is.cc.mobile.g.c/channel_id");
            Cursor cursor = appContext.getContentResolver().query(uri, new String[]{"channel_id"}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    channelId = cursor.getString(0);
                }
                cursor.close();
            }
            Log.d("test", "getChannelIdFromContentProvider channelId = " + channelId);
            return channelId;
        }
        
    }

}
