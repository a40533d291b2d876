/*
 * Singleton facade that a host app uses to preload and show rewarded video ads from several
 * third-party ad platforms. The first getInstance call runs setup that checks external storage and
 * the database, then reports through the init listener. init installs an internal event bridge and
 * starts a config sync through BlockConfigManager. Once the sync finishes, or fails while a config
 * is stored, downloadAd preloads each platform that is not ready and has a positive rate, and
 * registers a connectivity receiver that repeats this when the network returns. Static fields hold
 * the activity, app context, appkey and channel that every call shares.
 */
package com.nordezo.videoAdControlDemo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.nordezo.analysis.AnalysisBuilder;
import com.nordezo.bean.BlockConfigBean;
import com.nordezo.bean.GlobalConfigBean;
import com.nordezo.bean.ThirdPartyVideoPlatformInfoBean;
import com.nordezo.database.DatabaseManager;
import com.nordezo.database.VideoAggregationInfoDB;
import com.nordezo.lib.internal.ResourceLoader;
import com.nordezo.listener.VideoNordeZoInitListener;
import com.nordezo.listener.VideoNordeZoRequestStateListener;
import com.nordezo.listener.VideoAggregationEventListener;
import com.nordezo.listener.VideoEventListener;
import com.nordezo.platform.BasePlatform;
import com.valretix.interstitialaggregationad.utility.ContextUtil;

import java.util.HashMap;
import java.util.List;

public class VideoAdControlSdk {
    /**
     * Created once under the class lock in getInstance and never cleared, so initFirst runs only
     * for the first call.
     */
    private static VideoAdControlSdk videoAdControlSdk = null;

    private static final String TAG = "VideoAdControlSdk";

    /**传进来的应用activity*/
    private static Activity mActivity;

    /**context对象*/
    private static Context mAppContext;

    /**appkey*/
    private static String mAppkey;

    /**已接入的第三方平台列表*/
    public static String adsList="";

    /**渠道号*/
    private static String mCacheChannel;

    /**监听视频播放事件的listener*/
    private VideoEventListener mVideoEventListener = null;

    /**按平台名缓存的平台对象*/
    private HashMap<String, BasePlatform> mPlatformHashMap = new HashMap<String, BasePlatform>();

    /**根据平台名字获取接口*/
    private static HashMap<String, AdPlatformInterface> mPlatformNameHashMap = new HashMap<String, AdPlatformInterface>();

    /**判断是否第一次获取配置，在已经获取到配置和化数据库到内存后就不能再次获取配置*/
    private static boolean mInitFirst = true;

    /**判断基础的文件，目录，表等基础配置有没有执行成功*/
    private static boolean mInitFinish = false;

    /**网络变化广播接收器*/
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Loaded lazily by getConfig and set back to null after a successful sync, so the next read
     * picks up the newly saved config.
     */
    private GlobalConfigBean mGlobalConfigBean;

    private VideoAdControlSdk() {
    }

    /**
     * 获取单例对象
     */
    public static synchronized VideoAdControlSdk getInstance(Activity activity, String appkey, VideoNordeZoInitListener videoNordeZoInitListener) {
        // Only the first call builds the instance and runs setup; later calls ignore appkey and
        // the listener and only swap in a non-null activity.
        if (videoAdControlSdk == null) {
            videoAdControlSdk = new VideoAdControlSdk();

            initFirst(activity, appkey, videoNordeZoInitListener);
        } else if (activity != null) {
            // a recreated activity replaces the one kept for preloads
            mActivity = activity;
        }
        return videoAdControlSdk;
    }

    /**
     * 初始化sdk基础的目录，文件，数据库等
     */
    private static void initFirst(Activity activity, String appkey, VideoNordeZoInitListener videoNordeZoInitListener) {
        Log.i("PRODUCT INFO", "author:DemoDev email:demodev@mail.example version:" + VideoNordeZoPlatformConfiguration.AdPlatformSdkVersion + " product:" + VideoNordeZoPlatformConfiguration.SdkName);

        // A null activity or an empty appkey throws IllegalArgumentException, so the first
        // getInstance call must supply both.
        if (activity == null) {
            throw new IllegalArgumentException("Activity is expired!");
        } else {
            mActivity = activity;
            // The application context is kept for database, analytics and receiver work because it
            // outlives the activity.
            mAppContext = activity.getApplicationContext();

            if (TextUtils.isEmpty(appkey)) {
                throw new IllegalArgumentException("Please fill in appkey,if you don't know about appkey,you can contact to us!");
            } else {
                mAppkey = appkey;
                AnalysisBuilder analysisBuilder = AnalysisBuilder.getInstance();
                // getChannel reads mAppContext, so it depends on the assignment above; the
                // analytics builder gets the appkey and channel, and an init event is then posted.
                analysisBuilder.initAnalysisBuilder(mAppContext, mAppkey, getChannel());
                analysisBuilder.postEvent(mAppContext, "", VideoNordeZoPlatformConfiguration.INIT_SDK, "", "");
            }
        }
        // The comma-terminated list of detected platforms is published in adsList before the
        // environment check runs.
        adsList=judgeThirdPartyPlatform();
        checkEnv(videoNordeZoInitListener);

        // onInitFinished fires only if checkEnv succeeded; on failure checkEnv has already called
        // onInitFailed, so a non-null listener gets exactly one of the two callbacks.
        if(videoNordeZoInitListener!=null && mInitFinish){
            videoNordeZoInitListener.onInitFinished();
        }
    }

    /**
     * 获取第三方平台是否接入，获得已接入的平台列表
     */
    private static String judgeThirdPartyPlatform() {
        // Probes one entry class from each of four third-party SDKs; each class found adds its
        // platform name and a trailing comma. For example, if only the first and third are
        // present, the result is the Vungle name, a comma, the Adcolony name and a comma; if none
        // are present, it is empty.
        StringBuilder addPlatform= new StringBuilder();

        try {
            // Class.forName throws ClassNotFoundException rather than returning null, so an absent
            // SDK takes the catch path and the next probe still runs.
            if(Class.forName("com.vungle.publisher.VunglePub")!=null){
                addPlatform.append(VideoNordeZoPlatformConfiguration.Vungle).append(",");
            }
        } catch (ClassNotFoundException e) {
             e.printStackTrace();
        }
        try {
            if(Class.forName("com.unity3d.ads.android.UnityAds")!=null){
                addPlatform.append(VideoNordeZoPlatformConfiguration.Unity).append(",");
            }
        } catch (ClassNotFoundException e) {


            e.printStackTrace();
        }
        try {
            if(Class.forName("com.jirbo.adcolony.AdColonyAd")!=null){
                addPlatform.append(VideoNordeZoPlatformConfiguration.Adcolony).append(",");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            if(Class.forName("com.applovin.sdk.AppLovinAd")!=null){
                addPlatform.append(VideoNordeZoPlatformConfiguration.Applovin).append(",");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return addPlatform.toString();

    }

    /**
     * 检测需要的环境是否具备
     */
    private static void checkEnv(VideoNordeZoInitListener videoNordeZoInitListener) {
        // Storage is checked before the database, and the first failing check logs and calls
        // onInitFailed; mInitFinish is set only when both checks pass.
        if (!checkExternalStoreReady()) {
            Log.w(TAG, "SDcard is unmouted or is not writeable!");
            if(videoNordeZoInitListener!=null){
                videoNordeZoInitListener.onInitFailed();
            }
        } else if (!checkDatabase()) {
            Log.w(TAG, "DB file don't exist!");
            if(videoNordeZoInitListener!=null){
                videoNordeZoInitListener.onInitFailed();
            }
        } else {
            mInitFinish = true;
        }
    }

    /**
     * 检测sd卡是否可读写
     */
    private static boolean checkExternalStoreReady() {
        // True only in the MEDIA_MOUNTED state, where external storage is both readable and
        // writable, so a read-only mount fails.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 检测数据库DB文件是否存在
     */
    private static boolean checkDatabase() {
        DatabaseManager databaseManager = new DatabaseManager();
        return databaseManager.checkDatabase();
    }

    public synchronized GlobalConfigBean getConfig() {
        // A null result is not cached, so each call queries the database again until a config
        // exists for the appkey.
        if(mGlobalConfigBean==null){
            mGlobalConfigBean= VideoAggregationInfoDB.queryGlobalConfig(mAppkey);
        }
        return mGlobalConfigBean;
    }
    /**
     * 判断是否有网络和是否支持类型
     */
    private boolean checkGlobalEnv() {
        Log.v(TAG, "check network environment");

        GlobalConfigBean globalConfigBean=getConfig();
        // With no stored config yet, preloading is allowed on any network.
        if(globalConfigBean==null){
            return true;
        }

        if (globalConfigBean.supportNetworkType != null) {
            //要求只在wifi环境才预载广告
            if (globalConfigBean.supportNetworkType.equals("0")) {
                if (!ContextUtil.getSimpleNetwork(mAppContext).equals("wifi")) {
                    Log.w(TAG, "Preload does not support the cellular network");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 数据库中的没有预载广告的平台开始下载广告
     */
    private void downloadAd() {
        //判断是否有网和是否属于限定的网络状态。
        if (!checkGlobalEnv()) {
            return;
        }

        BlockConfigManager blockConfigManager = BlockConfigManager.getInstance();

        //获取块分组下还没有准备好的平台列表
        List<BlockConfigBean> blockConfigBeanList = blockConfigManager.getNotReadyPlatform();
        if(blockConfigBeanList.size()<=0){
            return ;
        }
        for(int i=0;i<blockConfigBeanList.size();i++){
            for(int j=0;j<blockConfigBeanList.get(i).configs.size();j++){
                ThirdPartyVideoPlatformInfoBean thirdPartyVideoPlatformInfoBean = blockConfigBeanList.get(i).configs.get(j);
                //若权重为0 则不预渲染
                if (!(Float.valueOf(thirdPartyVideoPlatformInfoBean.rate) <= 0.0)) {
                    downloadAd(blockConfigBeanList.get(i).blockId,blockConfigBeanList.get(i).configs.get(j));
                }
            }
        }

        // The first pass that gets this far registers the connectivity receiver, so later network
        // changes start another pass.
        if (mBroadcastReceiver == null) {
            registerBroadcastReceiver(mAppContext);
        }
    }

    /**
     * 可以指定具体的广告预加载（渲染广告数据）
     */
    private void downloadAd(final String ourBlockId, ThirdPartyVideoPlatformInfoBean thirdPartyVideoPlatformInfoBean ) {
        // Nothing preloads until block configs are loaded into BlockConfigManager, either by the
        // sync or from the database after a failed sync.
        if (BlockConfigManager.blockConfigBeanList == null) {
            return;
        }

        // Platform objects are shared by name. The first one created is cached in both maps, and a
        // later config naming the same platform reuses it, dropping the new factory instance. If
        // the factory returns null, the config is skipped.
        if (thirdPartyVideoPlatformInfoBean.basePlatform == null) {
            BasePlatform basePlatform = AdPlatformFactory.createAdPlatform(thirdPartyVideoPlatformInfoBean.thirdPartyName);
            if (basePlatform == null) {
                return;
            }
            if (!mPlatformHashMap.containsKey(thirdPartyVideoPlatformInfoBean.thirdPartyName)) {
                mPlatformHashMap.put(thirdPartyVideoPlatformInfoBean.thirdPartyName, basePlatform);
                mPlatformNameHashMap.put(thirdPartyVideoPlatformInfoBean.thirdPartyName, basePlatform);
                thirdPartyVideoPlatformInfoBean.basePlatform = basePlatform;
            } else {
                thirdPartyVideoPlatformInfoBean.basePlatform = mPlatformHashMap.get(thirdPartyVideoPlatformInfoBean.thirdPartyName);
            }
        }

        // A platform that is already loading or ready for this block is left alone, so repeated
        // passes from broadcasts or cache checks do not start duplicate loads; init, finished or
        // failed starts a new preload.
        if (thirdPartyVideoPlatformInfoBean.basePlatform.getStatusCode(ourBlockId) == VideoNordeZoPlatformConfiguration.STATUS_CODE_LOADING) {
            Log.v(TAG, thirdPartyVideoPlatformInfoBean.thirdPartyName + "  loading，skip");
        } else if (thirdPartyVideoPlatformInfoBean.basePlatform.getStatusCode(ourBlockId) == VideoNordeZoPlatformConfiguration.STATUS_CODE_READY) {
            Log.v(TAG, thirdPartyVideoPlatformInfoBean.thirdPartyName + "  ready，skip");
        } else {
            // The preload uses the stored activity and the config's third-party credentials; the
            // listener forwards each event to mVideoEventListener when one is set.
            thirdPartyVideoPlatformInfoBean.basePlatform.preload(mActivity, thirdPartyVideoPlatformInfoBean.thirdPartyAppkey, thirdPartyVideoPlatformInfoBean.thirdPartyBlockId, thirdPartyVideoPlatformInfoBean.thirdPartyAppsecret, ourBlockId, new VideoEventListener() {
                @Override
                public void onVideoStarted(Activity activity, String ourBlockId) {
                    if (mVideoEventListener != null) {
                        mVideoEventListener.onVideoStarted(activity, ourBlockId);
                    }
                    //记录展示次数
                    if (ourBlockId != null && !"".equals(ourBlockId)) {
                        // Each start with a non-empty block id records one showing for that block
                        // in the database.
                        VideoAggregationInfoDB.updateShowLimitBean(ourBlockId);
                    }
                }

                @Override
                public void onVideoReward(Activity activity, String ourBlockId) {
                    if (mVideoEventListener != null) {
                        mVideoEventListener.onVideoReward(activity, ourBlockId);
                    }
                }

                @Override
                public void onVideoReady(Activity activity, String ourBlockId) {
                    if (mVideoEventListener != null) {
                        mVideoEventListener.onVideoReady(activity, ourBlockId);
                    }
                }

                @Override
                public void onVideoPreloadAgain(Activity activity, String ourBlockId) {
                    if (mVideoEventListener != null) {
                        mVideoEventListener.onVideoPreloadAgain(activity, ourBlockId);
                    }
                }

                @Override
                public void onVideoFinished(Activity activity, String ourBlockId, boolean showSuccess) {
                    if (mVideoEventListener != null) {
                        mVideoEventListener.onVideoFinished(activity, ourBlockId, showSuccess);
                    }
                    // Each finished video, whether it succeeded or not, starts another pass so the
                    // used slot is refilled.
                    downloadAd();
                }

                @Override
                public void onVideoFailed(Activity activity, String ourBlockId) {
                    if (mVideoEventListener != null) {
                        mVideoEventListener.onVideoFailed(activity, ourBlockId);
                    }
                }

                @Override
                public void onVideoClick(Activity activity, String ourBlockId) {
                    if (mVideoEventListener != null) {
                        mVideoEventListener.onVideoClick(activity, ourBlockId);
                    }
                }
            });


        }
    }

    /**
     * 初始化sdk
     */
    public void init(Activity activity,final VideoAggregationEventListener videoAggregationEventListener) {
        Log.v(TAG, "VideoAggregationSDK start init");
        // Only the first call with a non-null listener installs the bridge and syncs; a null
        // listener leaves mInitFirst true, so a later call can still init.
        if (mInitFirst && videoAggregationEventListener != null) {
            mInitFirst = false;

            // Routes platform events to the host listener. Ready and close are forwarded, a
            // preload-again request starts a new downloadAd pass, and the other events are dropped
            // here.
            mVideoEventListener = new VideoEventListener() {
                @Override
                public void onVideoStarted(Activity activity, String blockId) {

                }

                @Override
                public void onVideoReward(Activity activity, String blockId) {

                }

                @Override
                public void onVideoReady(Activity activity, String blockId) {
                    videoAggregationEventListener.onVideoReady();
                }

                @Override
                public void onVideoPreloadAgain(Activity activity, String adblockType) {
                    downloadAd();
                }

                @Override
                public void onVideoFinished(Activity activity, String blockId, boolean showSuccess) {
                    videoAggregationEventListener.onAdClose(activity, blockId, showSuccess);
                }

                @Override
                public void onVideoFailed(Activity activity, String blockId) {

                }

                @Override
                public void onVideoClick(Activity activity, String blockId) {

                }
            };

            syncConfig(videoAggregationEventListener);
        }
    }

    /**
     * 同步配置
     */
    private void syncConfig(final VideoAggregationEventListener videoAggregationEventListener) {
        Log.v(TAG, "start syncConfig");
        VideoNordeZoRequestStateListener videoNordeZoRequestStateListener = new VideoNordeZoRequestStateListener() {
            @Override
            public void onRequestSuccess() {

            }

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestFailed() {
                Log.v(TAG, "onRequestFailed:refresh timestamp");
                mInitFirst = false;

                // If no global config is stored, a failed sync does nothing further: no preload
                // and no receiver.
                if (VideoAggregationInfoDB.queryGlobalConfigIsExist(mAppkey)) {
                    GlobalConfigBean globalConfigBean = VideoAggregationInfoDB.queryGlobalConfig(mAppkey);
                    if (globalConfigBean != null) {
                        // Refreshing the timestamp to now treats the stored config as current, so
                        // preloading can go ahead from the cached block configs.
                        globalConfigBean.timeStamp = String.valueOf(System.currentTimeMillis());
                        VideoAggregationInfoDB.insertOrUpdateGlobalConfig(mAppkey, globalConfigBean);
                    }
                    if (BlockConfigManager.blockConfigBeanList == null) {
                        BlockConfigManager.blockConfigBeanList = VideoAggregationInfoDB.queryBlockConfigConfig();
                    }

                    downloadAd();
                    if (mBroadcastReceiver == null) {
                        registerBroadcastReceiver(mAppContext);
                    }
                }
            }

            @Override
            public void onConfigRequestFinished(String appkey) {
                // Clearing mInitFirst here, and in onRequestFailed, keeps any later init call from
                // syncing again.
                mInitFirst = false;

                if(videoAggregationEventListener!=null){
                    videoAggregationEventListener.onRequestSuccess();
                }
                AnalysisBuilder.getInstance().postEvent(mAppContext, "", VideoNordeZoPlatformConfiguration.CONFIG_READY, "", "");

                // The global config just saved replaces the one read before.
                mGlobalConfigBean = null;
                downloadAd();
                if (mBroadcastReceiver == null) {
                    registerBroadcastReceiver(mAppContext);
                }

            }
        };

        // mCacheChannel was filled by getChannel during initFirst, so init must follow a
        // successful getInstance.
        BlockConfigManager.getInstance().synConfig(mAppContext, mAppkey, mCacheChannel, videoNordeZoRequestStateListener);
    }

    /**
     * 检测展示广告是否超限额
     */
    private boolean checkBlockLimit(String blockId) {
        return BlockConfigManager.getInstance().impressionLimit(blockId);
    }

    /**
     * Three checks run in order: the block's show limit, network connectivity and the block's
     * allow check; failing any one only logs. A null platform choice shows nothing.
     */
    public void show(Activity activity, String ourBlockId) {
        Log.v(TAG, "VideoAggregationSDK start show: " + ourBlockId);

        if (checkBlockLimit(ourBlockId)) {
            if (ContextUtil.isNetworkConnected(activity.getApplicationContext())) {
                boolean pass = BlockConfigManager.getInstance().judgeBlockIsAllow(ourBlockId);
                if (pass) {
                    //选择展示的平台
                    ThirdPartyVideoPlatformInfoBean thirdPartyVideoPlatformInfoBean = BlockConfigManager.getInstance().choseLuckyPlatform(ourBlockId);

                    if (thirdPartyVideoPlatformInfoBean != null) {
                        thirdPartyVideoPlatformInfoBean.basePlatform.show(activity, thirdPartyVideoPlatformInfoBean.thirdPartyBlockId, ourBlockId);
                    }
                } else {
                    Log.w(TAG, "judge block rate not pass");
                }

            } else {
                Log.w(TAG, "network connection failed");
            }
        } else {
            Log.w(TAG, "over than show limit");
        }

    }

    public boolean getCacheReady(Activity activity, String ourBlockId) {
        // The ready flag is read before the preload pass below starts, so a load begun by this
        // call does not change its result.
        boolean flagCacheBlockReady= BlockConfigManager.getInstance().getCacheReady(ourBlockId);
        downloadAd();
        if (!flagCacheBlockReady) {
            Log.w(TAG, ourBlockId + " not cache ready");
        }
        return flagCacheBlockReady;
    }

    /**
     * 获取渠道号
     */
    private static String getChannel() {
        // Read once from the channel_id config and cached; a missing or empty value falls back to
        // the fixed default channel.
        if (mCacheChannel == null) {
            mCacheChannel = ResourceLoader.getDefault(getApplicationContext()).getConfig("channel_id");
            if (mCacheChannel == null || "".equals(mCacheChannel)) {
                mCacheChannel = "CURRENT000";
            }
        }
        return mCacheChannel;
    }

    /**
     * 获取AppContext
     */
    public static Context getApplicationContext() {
        return mAppContext;
    }

    /**
     * 根据广告平台的名字，来 获取响应的广告平台接口对象
     *
     * @param name
     */
    public static AdPlatformInterface getPlatformInterface(String name) {
        // Returns null for any name that no preload has registered; entries are added in
        // downloadAd and never removed.
        AdPlatformInterface adPlatformInterface = null;
        if (mPlatformNameHashMap.containsKey(name)) {
            adPlatformInterface = mPlatformNameHashMap.get(name);
        }
        return adPlatformInterface;
    }

    /**
     * 注册网络变化广播
     */
    private void registerBroadcastReceiver(Context context) {
        // The null check prevents double registration; the receiver passes only
        // connectivity-change broadcasts on to onMessageReceived.
        if (mBroadcastReceiver == null) {
            BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        String action = intent.getAction();
                        if (action != null && !"".equals(action)) {
                            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                                onMessageReceived(context, action);
                            }
                        } else {
                            Log.w(TAG, "intent failed");
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Every caller here passes mAppContext, which matches the context used in
            // unregisterReceiver.
            context.registerReceiver(broadcastReceiver, intentFilter);
            mBroadcastReceiver = broadcastReceiver;
        }
    }

    /**
     * 接收到相应的类型是，调用预加载，导入缓存
     */
    public void onMessageReceived(Context context, String action) {
        if (action != null && context != null) {
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.e(TAG, "Broadcast Recived!");

                // Preloads only while connected, so a broadcast announcing a lost network does
                // nothing.
                if (ContextUtil.isNetworkConnected(context)) {
                    downloadAd();
                }
            }
        } else {
            Log.w(TAG, "onMessageReceived params error!!!");
        }
    }

    /**
     * 反注册广播
     */
    public void unregisterReceiver() {

        // Exceptions from unregistering, such as a receiver that is no longer registered, are
        // printed and swallowed.
        try {
            if (mBroadcastReceiver != null) {
                //广播是在AppContext上注册的，需在同一个context上反注册
                mAppContext.unregisterReceiver(mBroadcastReceiver);
                // cleared, so a later load registers it again
                mBroadcastReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
