/*
 * Queues ad-platform preloads by platform name onto a main-thread Handler and keeps a per-name
 * count in mRequestCounts. setPlatformParams stores the activity, keys, block ids and listener
 * that every later preload uses. generatePlatformRequest updates the count and posts a message
 * whose what code marks the attempt. handleMessage then runs on the main thread and passes the
 * name to executePlatformRequest, which looks the platform up and calls preload.
 */
package com.nordezo.retry;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nordezo.listener.VideoEventListener;
import com.nordezo.videoAdControlDemo.AdPlatformInterface;
import com.nordezo.videoAdControlDemo.VideoAdControlSdk;

import java.util.HashMap;

/**
 * Singleton that sends each platform name to the main-thread handler for a preload, at most three
 * times per key in mRequestCounts.
 */
public class VideoRetryManager {
    private static final String TAG = "VideoRetryManager";
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static VideoRetryManager videoRetryManager;
    private Activity mActivity;
    private String mAppkey;
    private String mOurBlockId;
    private String mThirdPartyBlockId;
    private String mAppSecret;
    /**
     * Message what codes for the first, second and third request of a name; handleMessage treats
     * all three the same way.
     */
    private static final int PLATFORM = 1;
    private static final int PLATFORM_AGAIN = 2;
    private static final int PLATFORM_THIRD = 3;
    private AdPlatformInterface adPlatformInterface;
    private VideoEventListener mVideoEventListener;


    /**
     * Static, so posts from any instance reach the handler built by the most recently constructed
     * one, and its handleMessage reads that instance's fields.
     */
    private static Handler mHandler;

    /**
     * Counts how many requests have been queued per platform name: 1, 2 or 3.
     */
    public HashMap<String, Integer> mRequestCounts = new HashMap<>();

    /**
     * The handler exists from construction on; a message handled before setPlatformParams finds a
     * null listener and preloads nothing.
     */
    public VideoRetryManager() {
        createHandler();
    }

    public static synchronized VideoRetryManager getInstance() {
        if (videoRetryManager == null) {
            videoRetryManager = new VideoRetryManager();
        }
        return videoRetryManager;
    }

    /**
     * 设置第三方广告平台请求所需参数
     *
     * @param activity
     * @param appkey
     * @param ourBlockId
     * @param thirdPartyBlockId
     * @param appSecret
     * @param videoEventListener
     */
    public void setPlatformParams(Activity activity, String appkey, String ourBlockId, String thirdPartyBlockId, String appSecret, VideoEventListener videoEventListener) {
        // The fields are read when a message is handled, not when it is posted, so messages still
        // queued use the values set here last.
        this.mActivity = activity;
        this.mAppkey = appkey;
        this.mOurBlockId = ourBlockId;
        this.mThirdPartyBlockId = thirdPartyBlockId;
        this.mAppSecret = appSecret;
        this.mVideoEventListener = videoEventListener;
    }


    private void createHandler() {

        // Bound to the main looper, so preload runs on the UI thread whatever thread posted the
        // request.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case PLATFORM:
                        // msg.obj carries the name; String.valueOf turns a null name into the text
                        // "null" before the lookup.
                        executePlatformRequest(String.valueOf(msg.obj), mVideoEventListener);
                        mHandler.removeMessages(PLATFORM);
                        break;
                    case PLATFORM_AGAIN:
                        executePlatformRequest(String.valueOf(msg.obj), mVideoEventListener);
                        mHandler.removeMessages(PLATFORM_AGAIN);
                        break;
                    case PLATFORM_THIRD:
                        executePlatformRequest(String.valueOf(msg.obj), mVideoEventListener);
                        mHandler.removeMessages(PLATFORM_THIRD);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 生成平台请求，每个平台最多重试三次
     *
     * @param name
     */
    public void generatePlatformRequest(String name) {


        // Counted per platform name.
        if (mRequestCounts.containsKey(name)) {
            // Unboxing the stored Integer; a name seen three times matches neither branch, so the
            // call does nothing.
            if (mRequestCounts.get(name) == 1) {
                mRequestCounts.put(name, 2);
                Message msg = new Message();
                msg.what = PLATFORM_AGAIN;
                msg.obj = name;
                mHandler.sendMessage(msg);
                // This return is needed because the count is now 2, so falling through would also
                // match the next check and queue the third attempt in the same call.
                return;
            }
            if (mRequestCounts.get(name) == 2) {
                mRequestCounts.put(name, 3);
                Message msg = new Message();
                msg.what = PLATFORM_THIRD;
                msg.obj = name;
                mHandler.sendMessage(msg);
                return;
            }
        } else {
            // First request for this name; later calls move it to 2 and then 3.
            mRequestCounts.put(name, 1);
            Message msg = new Message();
            msg.what = PLATFORM;
            msg.obj = name;
            mHandler.sendMessage(msg);
            return;
        }

    }

    /**
     * Does nothing when the name has no platform interface or the listener is null; the looked-up
     * interface is also kept in adPlatformInterface.
     */
    private void executePlatformRequest(String name, VideoEventListener videoEventListener) {
        adPlatformInterface = VideoAdControlSdk.getPlatformInterface(name);

        if (adPlatformInterface != null && videoEventListener != null) {
            // The third-party block id fills the platformIds parameter and our block id goes after
            // the app secret, matching the order AdPlatformInterface declares.
            adPlatformInterface.preload(mActivity, mAppkey, mThirdPartyBlockId, mAppSecret, mOurBlockId, videoEventListener);
        }
    }

}
