/*
 * Runs an interstitial ad aggregator as one process-wide instance. init checks its arguments,
 * starts analytics, opens the ad database and asks BlockConfigManager to sync the block config.
 * When the sync finishes, or fails and a saved config is found in the database, downloadAd
 * preloads each block's platforms through one adapter per platform name. show lets a block through
 * only after the daily show limit, network and block-rate checks, on a platform BlockConfigManager
 * picks. The event listener counts each show and preloads again after each close, while the config
 * itself lives in BlockConfigManager's static fields, which this class reads and fills.
 */
package com.valretix.interstitialaggregationad;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.internal.ConfigReader;
import com.valretix.interstitialaggregationad.bean.BlockConfigBean;
import com.valretix.interstitialaggregationad.bean.GlobalConfigBean;
import com.valretix.interstitialaggregationad.bean.ThirdPartyInfoBean;
import com.valretix.interstitialaggregationad.database.AdInfoDB;
import com.valretix.interstitialaggregationad.listener.InterstitialNordeZoEventListener;
import com.valretix.interstitialaggregationad.listener.InterstitialNordeZoRequestStateListener;
import com.valretix.interstitialaggregationad.platform.AdMob;
import com.valretix.interstitialaggregationad.platform.Applovin;
import com.valretix.interstitialaggregationad.platform.BasePlatform;
import com.valretix.interstitialaggregationad.platform.Facebook;
import com.valretix.interstitialaggregationad.platform.Inmobi;
import com.valretix.interstitialaggregationad.utility.ContextUtil;

import java.util.HashMap;
import java.util.List;

/**
 * The interstitial SDK, the twin of the video SDK's VideoAdControlSdk: init syncs the config from the server (or, if
 * that fails, reads the last one from the database) and preloads the configured platforms' interstitials;
 * getCacheReady tells whether a block has one ready; show shows one within the block's daily limit and rate, on a
 * platform drawn by weight.
 */
public class InterstitalAggregationSDK {
    private static final String TAG = "InterstitalAggregationSDK";
    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    private static InterstitalAggregationSDK interstitalAggregationSDK = null;

    /**
     * Replaced on every init call, including repeated ones; each preload is started with this
     * activity.
     */
    private Activity mActivity;
    /**
     * Set only by the first init call; downloadAd reads mAppContext for the network type.
     */
    private Context mAppContext;
    private String mAppkey;
    private String mChannel;
    /**
     * Cleared by the first init call so the start-up steps run only once.
     */
    private boolean mInitFirst = true;

    /** One adapter per platform name, shared by all blocks. */
    private final HashMap<String, BasePlatform> mPlatformHashMap = new HashMap<String, BasePlatform>();

    /**
     * Passed to every preload; the adapters report their events through it.
     */
    private final InterstitialNordeZoEventListener mEventListener = new InterstitialNordeZoEventListener() {
        @Override
        public void onAdShow(Activity activity, String ourBlockId) {
            // An empty block id counts no show.
            if (!TextUtils.isEmpty(ourBlockId)) {
                // Counts the show in the block's daily record in the database.
                AdInfoDB.updateShowLimitBean(ourBlockId);
            }
        }

        @Override
        public void onAdClose(Activity activity, String ourBlockId) {
            // A closed ad has used up its cache, so preloading runs again for the blocks not
            // ready.
            downloadAd();
        }

        @Override
        public void onAdClick(Activity activity, String ourBlockId) {
        }

        @Override
        public void onAdFailed(Activity activity, String ourBlockId) {
        }

        @Override
        public void onCacheReady(Activity activity, String ourBlockId) {
        }
    };

    private InterstitalAggregationSDK() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized InterstitalAggregationSDK getInstance() {
        if (interstitalAggregationSDK == null) {
            interstitalAggregationSDK = new InterstitalAggregationSDK();
        }
        return interstitalAggregationSDK;
    }

    /**
     * Starts the SDK once: analytics, database, config sync, then preloading. Later calls only hand over the activity
     * that ads are preloaded for.
     */
    public synchronized void init(Activity activity, String appkey) {
        // The arguments are checked on every call, so even a repeated init with a null activity or
        // empty appkey throws.
        if (activity == null) {
            throw new IllegalArgumentException("Activity is expired!");
        }
        if (TextUtils.isEmpty(appkey)) {
            throw new IllegalArgumentException("Please fill in appkey,if you don't know about appkey,you can contact to us!");
        }
        // Stored before the once-only check, so a later init only swaps the activity used for
        // preloads.
        mActivity = activity;
        if (!mInitFirst) {
            return;
        }
        mInitFirst = false;
        mAppContext = activity.getApplicationContext();
        mAppkey = appkey;
        // Falls back to the default channel when the config has no channel_id or an empty one.
        mChannel = ConfigReader.getInstance(mAppContext).getValue("channel_id");
        if (TextUtils.isEmpty(mChannel)) {
            mChannel = InterstitalNordeZoConfiguration.DEFAULT_CHANNEL_ID;
        }

        AnalysisBuilder analysisBuilder = AnalysisBuilder.getInstance();
        // Analytics is set up before the first postEvent, which needs its appkey and channel.
        analysisBuilder.initAnalysisBuilder(mAppContext, mAppkey, mChannel);
        analysisBuilder.postEvent(mAppContext, "", InterstitalNordeZoConfiguration.POST_INIT_SDK, "", "");
        // Opened before the sync starts, so onRequestFailed can read the saved config.
        openDatabase();

        analysisBuilder.postEvent(mAppContext, "", InterstitalNordeZoConfiguration.POST_REQUEST_CONFIG, "", "");
        // The result arrives through this listener; both the finished path and the failed path
        // with a saved config end in downloadAd.
        BlockConfigManager.getInstance().syncConfig(mAppContext, mAppkey, mChannel, new InterstitialNordeZoRequestStateListener() {
            @Override
            public void onRequestSuccess() {
            }

            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestFailed() {
                Log.v(TAG, "onRequestFailed: config from the database");
                // Looks up the saved global config for this appkey.
                GlobalConfigBean globalConfigBean = AdInfoDB.queryGlobalConfig(mAppkey);
                if (globalConfigBean != null) {
                    // Only fields still null are filled, so a config already in memory is not
                    // replaced by the saved copy.
                    if (BlockConfigManager.globalConfigBean == null) {
                        BlockConfigManager.globalConfigBean = globalConfigBean;
                    }
                    if (BlockConfigManager.blockConfigBeanList == null) {
                        BlockConfigManager.blockConfigBeanList = AdInfoDB.queryBlockConfigConfig();
                    }
                    // Runs only when a saved global config was found; without one nothing is
                    // preloaded from this path.
                    downloadAd();
                }
            }

            @Override
            public void onConfigRequestFinished(String appkey) {
                AnalysisBuilder.getInstance().postEvent(mAppContext, "", InterstitalNordeZoConfiguration.POST_CONFIG_FINISHED, "", "");
                // The synced config is in place, so the preloading starts.
                downloadAd();
            }
        });
    }

    /** Opens the database on the SD card (without it no show is counted and none is allowed). */
    private void openDatabase() {
        // Without mounted external storage the SDK goes on without its database.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.w(TAG, "SDcard is unmouted or is not writeable!");
            return;
        }
        try {
            // The instance is not kept in a field; later reads and writes go through AdInfoDB's
            // static methods.
            new AdInfoDB(TAG, null, InterstitalNordeZoConfiguration.DATABASE_VERSION);
        } catch (Exception e) {
            Log.w(TAG, "cannot open the database", e);
        }
    }

    /** True if a platform of the block has an interstitial ready; preloads what is not. */
    public boolean getCacheReady(String ourBlockId) {
        // Taken before downloadAd, so the answer is the state at the moment of the call.
        boolean cacheReady = BlockConfigManager.getInstance().getCacheReady(ourBlockId);
        downloadAd();
        if (!cacheReady) {
            Log.w(TAG, ourBlockId + " not cache ready");
        }
        return cacheReady;
    }

    public void show(Activity activity, String ourBlockId) {
        Log.v(TAG, "InterstitalAggregationSDK start show: " + ourBlockId);
        BlockConfigManager blockConfigManager = BlockConfigManager.getInstance();
        // The checks run in this order, and the first one that fails only logs; the caller gets no
        // callback.
        if (!blockConfigManager.impressionLimit(ourBlockId)) {
            Log.w(TAG, "over than show limit");
        } else if (!ContextUtil.isNetworkConnected(activity.getApplicationContext())) {
            Log.w(TAG, "network connection failed");
        } else if (!blockConfigManager.judgeBlockIsAllow(ourBlockId)) {
            Log.w(TAG, "judge block rate not pass");
        } else {
            // Null means no platform was picked, and then nothing is shown.
            ThirdPartyInfoBean thirdPartyInfoBean = blockConfigManager.choseLuckyPlatform(ourBlockId);
            if (thirdPartyInfoBean != null) {
                // The adapter is given its own platform block id and our block id, which its
                // events report back.
                thirdPartyInfoBean.basePlatform.show(activity, thirdPartyInfoBean.thirdPartyBlockId, ourBlockId);
            }
        }
    }

    /** Preloads every platform (of rate above 0) of the blocks that have one not ready, as the network type allows. */
    private void downloadAd() {
        GlobalConfigBean globalConfigBean = BlockConfigManager.globalConfigBean;
        // With supportNetworkType "0" and a network other than wifi, no block is preloaded; with
        // no global config loaded there is no network restriction.
        if (globalConfigBean != null && "0".equals(globalConfigBean.supportNetworkType)
                && !"wifi".equals(ContextUtil.getSimpleNetwork(mAppContext))) {
            Log.w(TAG, "Preload does not support the cellular network");
            return;
        }
        // Only blocks that BlockConfigManager reports as not ready are preloaded.
        List<BlockConfigBean> blockConfigBeanList = BlockConfigManager.getInstance().getNotReadyPlatform();
        for (BlockConfigBean blockConfigBean : blockConfigBeanList) {
            for (ThirdPartyInfoBean thirdPartyInfoBean : blockConfigBean.configs) {
                // The rate text is parsed as a float: "0" is skipped and "0.3" is preloaded.
                if (Float.valueOf(thirdPartyInfoBean.rate) > 0) {
                    downloadAd(blockConfigBean.blockId, thirdPartyInfoBean);
                }
            }
        }
    }

    private void downloadAd(String ourBlockId, ThirdPartyInfoBean thirdPartyInfoBean) {
        // The adapter is bound to the bean lazily, on its first preload.
        if (thirdPartyInfoBean.basePlatform == null) {
            if (!mPlatformHashMap.containsKey(thirdPartyInfoBean.thirdPartyName)) {
                BasePlatform basePlatform = createPlatform(thirdPartyInfoBean.thirdPartyName);
                // An unknown name stores nothing, so the bean stays unbound and is tried again on
                // the next preload.
                if (basePlatform == null) {
                    return;
                }
                mPlatformHashMap.put(thirdPartyInfoBean.thirdPartyName, basePlatform);
            }
            // The same adapter object serves every block on that platform, which is why its status
            // is asked per block id.
            thirdPartyInfoBean.basePlatform = mPlatformHashMap.get(thirdPartyInfoBean.thirdPartyName);
        }
        int statusCode = thirdPartyInfoBean.basePlatform.getStatusCode(ourBlockId);
        // A block already loading or ready is skipped, so no second load starts for it.
        if (statusCode == InterstitalNordeZoConfiguration.STATUS_CODE_LOADING || statusCode == InterstitalNordeZoConfiguration.STATUS_CODE_READY) {
            Log.v(TAG, thirdPartyInfoBean.thirdPartyName + " loading or ready, skip");
            return;
        }
        // The platform's appkey, block id and secret come from the block config.
        thirdPartyInfoBean.basePlatform.preload(mActivity, thirdPartyInfoBean.thirdPartyAppkey, thirdPartyInfoBean.thirdPartyBlockId,
                thirdPartyInfoBean.thirdPartyAppsecret, ourBlockId, mEventListener);
    }

    /** The adapter in use for a platform name, null before that platform is first preloaded. */
    public static PlatformInterface getPlatformInterface(String name) {
        // Calling getInstance here creates the instance if it does not exist yet.
        return getInstance().mPlatformHashMap.get(name);
    }

    /** The adapter for a platform name, null for a name this SDK does not know. */
    private static BasePlatform createPlatform(String thirdPartyName) {
        // Only these four names get an adapter; any other name returns null below.
        if (InterstitalNordeZoConfiguration.AdMob.equals(thirdPartyName)) {
            return new AdMob();
        } else if (InterstitalNordeZoConfiguration.Facebook.equals(thirdPartyName)) {
            return new Facebook();
        } else if (InterstitalNordeZoConfiguration.Inmobi.equals(thirdPartyName)) {
            return new Inmobi();
        } else if (InterstitalNordeZoConfiguration.Applovin.equals(thirdPartyName)) {
            return new Applovin();
        }
        return null;
    }
}
