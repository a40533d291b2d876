/*
 * Wraps the optional CalbeDexV2API data-logging library. init sets up the API and starts a
 * TrackSessionStateThread, and onExit stops that thread. onPlayerLogin and onPlayerLogout report
 * the cached user and game ids and mark a resume or a pause. The static mTs is the only state the
 * calls share, so onExit has nothing to stop until init has run.
 */
package com.dornero.android;

import android.content.Context;
import android.text.TextUtils;

import com.calbedex.v2.CalbeDexV2API;
import com.calbedex.v2.vo.RequestVo;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.LocalCache;

/**
 * Dlog
 */
public class SkynetDlog {

    private static final String TAG = SkynetDlog.class.getSimpleName();

    /**
     * Session tracker started by init; onExit stops it only if init has run, and a later init
     * replaces the reference.
     */
    private static TrackSessionStateThread mTs;

    public static void init(Context context, String appid, String appKey,
                            String channelId, String deviceId,
                            String sdkVersion) {

        // Every entry point returns early unless the CalbeDexV2API class is on the classpath, so
        // the dlog library can be left out.
        if (!isEnable()) 
            return;
        
        // A null or empty version is replaced with a fixed placeholder before it is passed to
        // initApi.
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = "sdk_default_version";
        }
        LogUtil.i(TAG, "init");
        // A failing initApi is only logged, and the session thread below is still started.
        try {
            CalbeDexV2API.initApi(context, appid, appKey, channelId, deviceId,
                    sdkVersion);
        } catch (Exception e) {
            LogUtil.e(TAG, "dlog init failed!");
            e.printStackTrace();
        }
        mTs = new TrackSessionStateThread(context);
        new Thread(mTs).start();
    }

    public static void onPlayerLogin(Context mContext) {
        if (!isEnable()) 
            return;
        
        LogUtil.d(TAG, "onPlayerLogin");
        RequestVo mRequestVo = new RequestVo();
        // The ids are read from LocalCache under fixed keys rather than taken as parameters, so
        // this reports whatever was last stored there.
        mRequestVo.setvUsersid(LocalCache.get("skynet_sdk_user_id_cache"));
        mRequestVo.setvGameId(LocalCache.get("skynet_sdk_game_id_cache"));
        CalbeDexV2API.PlayerLogin(mRequestVo);
        // Login is paired with onResume here and logout with onPause below, so session tracking
        // follows the player's login state.
        CalbeDexV2API.onResume(mContext);
    }

    public static void onPlayerLogout(Context mContext) {
        
        if (!isEnable()) 
            return;
        
        RequestVo mRequestVo = new RequestVo();
        mRequestVo.setvUsersid(LocalCache.get("skynet_sdk_user_id_cache"));
        mRequestVo.setvGameId(LocalCache.get("skynet_sdk_game_id_cache"));
        CalbeDexV2API.PlayerLogout(mRequestVo);
        CalbeDexV2API.onPause(mContext);
    }

    public static void onExit() {

        if (!isEnable()) 
            return;

        if (mTs != null) {
            mTs.exit();
        }
    }
    
    private static boolean isEnable() {
        try {
            // initialize is false, so the presence check does not run the class's static
            // initializer.
            Class.forName(
                    "com.calbedex.v2.CalbeDexV2API",
                    false, SkynetDlog.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
