/*
 * Stub video-ad platform adapter: preload only probes by reflection whether a PingcooVideo class
 * can be loaded and then logs the call, show only logs, and the two query methods report fields
 * held here without contacting any SDK. statusCode is static, so every instance reads the same
 * value, and no method here assigns it, so it stays at STATUS_CODE_INIT.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.util.Log;

import com.nordezo.listener.VideoEventListener;
import com.nordezo.retry.VideoRetryManager;
import com.nordezo.videoAdControlDemo.VideoNordeZoPlatformConfiguration;

/** Pingcoo 广告平台接口
 */
public class PingCoo extends BasePlatform {
    private static final String TAG = "Pingcoo";
    private String mAppkey = "";
    private String mAppSecret = "";
    private boolean isCacheReady = false;
    private VideoEventListener mVideoEventListener;
    private VideoRetryManager videoRetryManager = VideoRetryManager.getInstance();
    private static int statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_INIT;//当前视频平台状态
    private boolean isInitFirst = true;

    @Override
    /** Pingcoo 调用预加载接口
     */
    public void preload(Activity act, String appkey, String platKey, String appSecret, String blockId, VideoEventListener listener) {
        try {
            // Class.forName loads the class by name; if it cannot be found it throws, and the
            // catch below prints the stack trace before preload carries on to the log line.
            Class<?> pingCooClass = Class.forName("com.pc.android.video.api.PingcooVideo");
            if (pingCooClass == null){
                Log.v(TAG, "Pingcoo is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.v(TAG, "Pingcoo preload: "+ act +" " + appkey + " " + platKey);
    }

    @Override
    /** PingCoo 展示视频广告接口
     */
    public void show(final Activity act, String platKey, final String blockId) {
        Log.v(TAG, "PingCoo show: "+ platKey+ " "+ blockId);
    }

    @Override
    /** PingCoo 获取视频是否准备好的接口 
     */
    public boolean getCacheReady(Activity act, String platKey) {
        Log.v(TAG, "PingCoo getCacheReady");
        return isCacheReady;
    }

    @Override
    /** PingCoo 获取此平台状态码 
     */
    public int getStatusCode(String blockId) {
        return statusCode;
    }

}
