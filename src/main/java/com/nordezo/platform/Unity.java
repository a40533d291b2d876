/*
 * Adapts the statically called UnityAds SDK to the platform interface. preload registers an
 * anonymous callback object with UnityAds.init, show plays an ad when one is ready, and the
 * callbacks turn SDK events into statusCode changes, VideoEventListener calls and AnalysisBuilder
 * events. preload must run before show, since only preload stores the listener and starts
 * fetching. statusCode is public and static, so UnityListener writes the same value and all
 * instances share it. Reward is tracked across callbacks in isReward: it is set on an unskipped
 * completion, then read and cleared when the ad is hidden.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.util.Log;

import com.nordezo.analysis.AnalysisBuilder;
import com.nordezo.listener.VideoEventListener;
import com.nordezo.videoAdControlDemo.VideoNordeZoPlatformConfiguration;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class Unity extends BasePlatform {
    private static final String TAG = "Unity";
    private VideoEventListener mVideoEventListener;
    /**
     * Set by the init callback on an unskipped completion and cleared at the end of onHide;
     * UnityListener reads and clears it too.
     */
    public boolean isReward = false;
    private Class<?> unityAdsClass = null;
    private Object unityAdsInstance = null;
    private Class<?> iUnityAdsListenerClass = null;
    public static int statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_INIT;//当前视频平台状态
    private Activity mActivity;
    private String mOurBlockId;

    @Override
    /** Unity 调用预加载接口
     */
    public void preload(Activity activity, String appkey, String platKey, String appSecret, String ourBlockId, VideoEventListener listener) {
        Log.v(TAG, "Unity preload: "+ activity +" "+ appkey);
        mActivity = activity;
        mOurBlockId = ourBlockId;
        AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.CACHE_START, VideoNordeZoPlatformConfiguration.UnityVersion, "Unity");
        UnityAds.setDebugMode(true);
        // When UnityAds can already show an ad, init is skipped entirely, and the stored listener,
        // callbacks and statusCode keep their earlier values.
        if( !UnityAds.canShow()){
            // A null listener leaves in place whichever listener an earlier preload stored.
            if(listener!=null){
                mVideoEventListener = listener;
            }
            UnityAds.init(activity, appkey, new IUnityAdsListener(){
                @Override
                public void onVideoStarted() {
                    Log.v(TAG, "onVideoStarted");
                    // Playback start moves the status back to LOADING; onHide later settles it to
                    // READY or FINISHED.
                    statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_LOADING;
                    if(mVideoEventListener!=null){
                        mVideoEventListener.onVideoStarted(mActivity, mOurBlockId);
                    }
                    AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.START_VIDEO, VideoNordeZoPlatformConfiguration.UnityVersion, "Unity");
                }

                @Override
                public void onVideoCompleted(String rewardItemKey, boolean skipped) {
                    Log.v(TAG, "Unity onVideoCompleted:"+rewardItemKey + "    "+ skipped);
                    // Example: skipped=true leaves isReward false, so onHide sends
                    // onVideoFinished(..., false) and posts no TYPE_REWARD event.
                    if(!skipped){
                        isReward = true;
                    }
                }

                @Override
                public void onShow() {
                    Log.v(TAG, "onShow");
                    statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_FINISHED;
                }

                @Override
                public void onHide() {
                    Log.v(TAG, "onHide:close AD: "+ statusCode +"       "+UnityAds.canShow());
                    // READY if another ad is already cached for the next show, otherwise FINISHED.
                    if(UnityAds.canShow()){
                        statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_READY;
                    }else{
                        statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_FINISHED;
                    }
                    if(isReward){
                        AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.TYPE_REWARD, VideoNordeZoPlatformConfiguration.UnityVersion, "Unity");
                    }
                    AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.END_VIDEO, VideoNordeZoPlatformConfiguration.UnityVersion, "Unity");
                    if(mVideoEventListener!=null){
                        mVideoEventListener.onVideoFinished(mActivity, mOurBlockId, isReward);
                        mVideoEventListener.onVideoPreloadAgain(mActivity, mOurBlockId);
                    }
                    // Cleared after the callbacks so the next ad starts unrewarded.
                    isReward = false;
                }

                @Override
                public void onFetchFailed() {
                    Log.v(TAG, "onFetchFailed");
                    statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_FAILED;
                    if(mVideoEventListener!=null){
                        mVideoEventListener.onVideoFailed(mActivity, mOurBlockId);
                    }
                }

                @Override
                public void onFetchCompleted() {
                    Log.v(TAG, "onFetchCompleted");
                    statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_READY;
                    if(mVideoEventListener!=null){
                        mVideoEventListener.onVideoReady(mActivity, mOurBlockId);
                    }
                    AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.CACHE_READY, VideoNordeZoPlatformConfiguration.UnityVersion, "Unity");
                }});
            // Marks the fetch started by init as in progress; onFetchCompleted or onFetchFailed
            // later replaces it.
            statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_LOADING;
        }
    }

    @Override
    /** Unity 展示视频广告接口
     */
    public void show(final Activity activity, String platKey, String ourBlockId) {
        Log.v(TAG, "Unity show: "+ activity +" "+ ourBlockId);
        // Activity and block id are refreshed so the callbacks report against this show; if
        // canShow is false, nothing is played and statusCode is not changed.
        mActivity = activity;
        mOurBlockId = ourBlockId;
        if (UnityAds.canShow()) {
            UnityAds.show();
        }
    }

    @Override
    /** Unity 获取视频是否准备好的接口 
     */
    public boolean getCacheReady(Activity activity, String platKey) {
        Log.v(TAG, "Unity getCacheReady: "+ statusCode);
        // Readiness comes from UnityAds.canShow, not from statusCode, which is only logged.
        return UnityAds.canShow();
    }

    @Override
    /** Unity 获取此平台状态码 
     */
    public int getStatusCode(String blockId) {
        // blockId is ignored; all blocks share the one static status.
        return statusCode;
    }

}
