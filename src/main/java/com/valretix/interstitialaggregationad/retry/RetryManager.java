/*
 * Schedules re-preloads of an ad platform by name, up to three per name, on the main thread.
 * Callers first store the shared request parameters with setPlatformParams, then call
 * generatePlatformRequest with a platform name. The count in mRequestCounts decides which message
 * kind is queued and when. The Handler turns each message into executePlatformRequest, which looks
 * the platform up through InterstitalAggregationSDK and calls its preload with the parameters
 * stored at that moment.
 */
package com.valretix.interstitialaggregationad.retry;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valretix.interstitialaggregationad.InterstitalAggregationSDK;
import com.valretix.interstitialaggregationad.PlatformInterface;
import com.valretix.interstitialaggregationad.listener.InterstitialNordeZoEventListener;

import java.util.HashMap;

public class RetryManager {

    private static final String TAG = "RetryManager";
    private PlatformInterface mPlatformInterface;
    /**
     * Stores the number of retries already queued for each platform name; an entry at 3 makes
     * generatePlatformRequest do nothing further for that name.
     */
    public HashMap<String, Integer> mRequestCounts = new HashMap<>();
    /**
     * Static, but assigned by every constructor call, so constructing another RetryManager routes
     * all queued messages to the newest instance's fields.
     */
    private static Handler mHandler;
    private Activity mActivity;
    private String mAppkey;
    private String mOurBlockId;
    private String mThirdPartyBlockId;
    private String mAppSecret;
    private InterstitialNordeZoEventListener mInterstitialNordeZoEventListener;
    private static RetryManager retryManager;
    private static final int PLATFORM = 1;
    private static final int PLATFORM_AGAIN = 2;
    private static final int PLATFORM_THIRD = 3;

    public RetryManager() {
        createHandler();
    }

    /**
     * Lazy singleton; synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized RetryManager getInstance() {
        if (retryManager == null) {
            retryManager = new RetryManager();
        }
        return retryManager;
    }


    /**
     * One set of parameters serves every platform name, and a later call overwrites it; queued
     * retries read these fields when they are handled, not when they are queued.
     */
    public void setPlatformParams(Activity activity, String appkey, String ourBlockId, String thirdPartyBlockId, String appSecret, InterstitialNordeZoEventListener interstitialNordeZoEventListener) {
        this.mActivity = activity;
        this.mAppkey = appkey;
        this.mOurBlockId = ourBlockId;
        this.mThirdPartyBlockId = thirdPartyBlockId;
        this.mAppSecret = appSecret;
        this.mInterstitialNordeZoEventListener = interstitialNordeZoEventListener;
    }

    private void createHandler() {
        // Bound to the main looper, so each retried preload starts on the main thread, whichever
        // thread called generatePlatformRequest.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case PLATFORM:
                        executePlatformRequest(String.valueOf(msg.obj), mInterstitialNordeZoEventListener);
                        // removeMessages drops any other still-queued message of this kind,
                        // whatever platform name it carries.
                        mHandler.removeMessages(PLATFORM);
                        break;
                    case PLATFORM_AGAIN:
                        executePlatformRequest(String.valueOf(msg.obj), mInterstitialNordeZoEventListener);
                        mHandler.removeMessages(PLATFORM_AGAIN);
                        break;
                    case PLATFORM_THIRD:
                        executePlatformRequest(String.valueOf(msg.obj), mInterstitialNordeZoEventListener);
                        mHandler.removeMessages(PLATFORM_THIRD);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    // first retry is delayed, the second and third run immediately
    public void generatePlatformRequest(String platformName) {
        // platformName is the key; for example, three calls for one name queue PLATFORM after
        // 5000 ms, then PLATFORM_AGAIN and PLATFORM_THIRD at once, and a fourth call queues nothing.
        if (mRequestCounts.containsKey(platformName)) {
            // These messages are sent without delay, so a quick second call can run its retry
            // before the delayed first one.
            if (mRequestCounts.get(platformName) == 1) {
                mRequestCounts.put(platformName, 2);
                Message msg = new Message();
                msg.what = PLATFORM_AGAIN;
                msg.obj = platformName;
                mHandler.sendMessage(msg);
            } else if (mRequestCounts.get(platformName) == 2) {
                mRequestCounts.put(platformName, 3);
                Message msg = new Message();
                msg.what = PLATFORM_THIRD;
                msg.obj = platformName;
                mHandler.sendMessage(msg);
            }
        } else {
            mRequestCounts.put(platformName, 1);
            Message msg = new Message();
            msg.what = PLATFORM;
            msg.obj = platformName;
            mHandler.sendMessageDelayed(msg, 5000);
        }

    }

    private void executePlatformRequest(String platformName, InterstitialNordeZoEventListener interstitialNordeZoEventListener) {
        // The platform the SDK uses for that name; when it or the listener is null, the retry is
        // dropped silently.
        mPlatformInterface = InterstitalAggregationSDK.getPlatformInterface(platformName);
        // mPlatformInterface is overwritten on each handled message, so it holds only the most
        // recently retried platform.
        if (mPlatformInterface != null) {
            if (interstitialNordeZoEventListener != null) {
                mPlatformInterface.preload(mActivity, mAppkey, mThirdPartyBlockId, mAppSecret, mOurBlockId, interstitialNordeZoEventListener);
            }
        }
    }


}
