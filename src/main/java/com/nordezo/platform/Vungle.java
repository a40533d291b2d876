/*
 * Drives the VunglePub SDK object for rewarded video. preload initialises it with the app key and
 * registers an anonymous EventListener, show plays a ready ad on the UI thread, and the callbacks
 * turn SDK events into statusCode changes, VideoEventListener calls and AnalysisBuilder events.
 * preload must run before show for callbacks to reach the listener. statusCode is public and
 * static, so it is shared with VungleListener and with every instance. isReward links two
 * callbacks: onVideoView sets it, and onAdEnd reports it and clears it.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.util.Log;

import com.nordezo.analysis.AnalysisBuilder;
import com.nordezo.listener.VideoEventListener;
import com.nordezo.retry.VideoRetryManager;
import com.nordezo.videoAdControlDemo.VideoNordeZoPlatformConfiguration;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

/** Vungle 广告平台接口
 */
public class Vungle extends BasePlatform{
    private static final String TAG = "Vungle";
    private VunglePub vunglePub;
    /**
     * Public so VungleListener can read and clear it; here it is set in onVideoView and cleared at
     * the end of onAdEnd.
     */
    public boolean isReward = false;
    private VideoEventListener mVideoEventListener;
    private Activity mActivity;
    private String mOurBlockId;
    private VideoRetryManager videoRetryManager = VideoRetryManager.getInstance();
    private Class<?> vunglePubClass = null;
    private Object vunglePubInstance = null;
    private Class<?> eventListenerClass = null;
    public static int statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_INIT;

    /**
     * Takes the SDK object from VunglePub.getInstance once; all later calls go through this field.
     */
    public Vungle(){
        vunglePub = VunglePub.getInstance();
    }

    @Override
    /** Vungle 初始化接口
     * @param act               Activity
     * @param appkey            用于平台账号鉴定
     * @param appSecret         用于平台账号鉴定
     * @param platKey           第三方SDK openKey 
     * @param ourBlockId        当前媒体唯一值
     * @param listener          视频广告行为接口回调 
     */
    public void preload(Activity act,String appkey, String platKey, String appSecret,String ourBlockId,VideoEventListener listener) {
        Log.v(TAG, "Vungle preload: "+ act +" "+appkey + " " + platKey + " "+ ourBlockId);
        mActivity = act;
        mOurBlockId = ourBlockId;
        AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.CACHE_START, VideoNordeZoPlatformConfiguration.VungleVersion, "Vungle");
       
        // An empty appkey skips init and listener registration, leaving statusCode and the
        // listener unchanged; a null appkey is not equal to "" and so goes ahead.
        if(!"".equals(appkey)){
            if(listener!=null){
                mVideoEventListener = listener;
            }
            // After both assignments the field holds exactly the listener passed, null included,
            // replacing any earlier one.
            mVideoEventListener = listener;
            // Status is set to LOADING before init, so it already reads as loading while the SDK
            // fetches.
            statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_LOADING;
            vunglePub.init(mActivity, appkey);
            // Each preload with a key registers a new anonymous listener. Its callbacks read
            // mActivity and mOurBlockId at call time, so the values that show writes into those
            // fields are the ones the callbacks report.
            vunglePub.setEventListeners(new EventListener() {
    
                @Override
                public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
                    // isCompletedView true marks the view as rewarded; the reward is reported in onAdEnd.
                    if(isCompletedView){
                        isReward = true;
                    }
                    // The click callback and the TYPE_CLICK event go out on every view report,
                    // completed or not.
                    mVideoEventListener.onVideoClick(mActivity, mOurBlockId);
                    AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.TYPE_CLICK, VideoNordeZoPlatformConfiguration.VungleVersion, "Vungle");
                }
    
                @Override
                public void onAdUnavailable(String reason) {
                    Log.v(TAG, "onAdUnavailable: " + reason);
                    // Status becomes FAILED only when a listener is set; otherwise it keeps its
                    // prior value.
                    if(mVideoEventListener!=null){
                        statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_FAILED;
                        mVideoEventListener.onVideoFailed(mActivity, mOurBlockId);
                    }
                }
    
                @Override
                public void onAdStart() {
                    Log.v(TAG, "Vungle start show");
                    statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_LOADING;
                    mVideoEventListener.onVideoStarted(mActivity, mOurBlockId);
                    AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.START_VIDEO, VideoNordeZoPlatformConfiguration.VungleVersion, "Vungle");
                }
    
                @Override
                public void onAdPlayableChanged(boolean isAdPlayable) {
                    Log.v(TAG, "onAdPlayableChanged: " + isAdPlayable+"   "+statusCode);
                    // isAdPlayable=false changes nothing; only a true value moves the status to
                    // READY and notifies.
                    if(isAdPlayable){
                        statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_READY;
                        if(mVideoEventListener!=null){
                            mVideoEventListener.onVideoReady(mActivity, mOurBlockId);
                        }
                        AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.CACHE_READY, VideoNordeZoPlatformConfiguration.VungleVersion, "Vungle");
                    }
                }
    
                @Override
                public void onAdEnd(boolean wasCallToActionClicked) {
                    // Example: if another ad is already cached, status goes to READY for the next
                    // show; if not, it goes to FINISHED.
                    if(vunglePub.isAdPlayable()){
                        statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_READY;
                    }else{
                        statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_FINISHED;
                    }
                    // The reward event is posted before END_VIDEO, so analysis sees the pair in
                    // that order for a completed view.
                    if(isReward){
                        AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.TYPE_REWARD, VideoNordeZoPlatformConfiguration.VungleVersion, "Vungle");
                    }
                    AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.END_VIDEO, VideoNordeZoPlatformConfiguration.VungleVersion, "Vungle");
                    if(mVideoEventListener!=null){
                        mVideoEventListener.onVideoFinished(mActivity, mOurBlockId, isReward);
                    }
                    // 在 UI 线程通知重新预加载
                    act.runOnUiThread(new Runnable(){

                        @Override
                        public void run() {
                            if(mVideoEventListener!=null){
                                mVideoEventListener.onVideoPreloadAgain(mActivity, mOurBlockId);
                            }
                        }
                        
                    });
                    // The reset runs right after the Runnable is posted; the Runnable does not
                    // read isReward, so this order does not affect it.
                    isReward = false;
                }
                
            });
        } 
    }

    @Override
    /** Vungle 播放接口
     * @param act               Activity
     * @param platKey           第三方SDK openKey 
     * @param ourBlockId        当前媒体唯一值
     */
    public void show(final Activity act, String platKey, final String ourBlockId) {
        Log.v(TAG, "Vungle show: "+ act+" "+platKey+" "+ourBlockId);
        mActivity = act;
        mOurBlockId = ourBlockId;
        // Playback is started from the UI thread; when no ad is playable nothing happens, and
        // statusCode is changed only by the callbacks, not here.
        act.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(vunglePub!=null){
                    if(vunglePub.isAdPlayable()){
                        vunglePub.playAd();
                    }
                }
            }
        });
    }
    
    @Override
    /** Vungle 同步缓存接口
     * @param act               Activity
     * @param platKey           第三方SDK openKey 
     * @return isReady          视频是否可以播放
     */
    public boolean getCacheReady(Activity act,String platKey){
        Log.v(TAG, "Vungle getCacheReady: "+act +" " + platKey+" ");
        if(vunglePub!=null){
            // Readiness is asked of the SDK directly rather than read from statusCode.
            return vunglePub.isAdPlayable();
        }
        return false;
    }
    
    @Override
    /** Vungle 平台状态码接口
     * @return Vungle状态                1=正在请求 2=请求成功 3=视频结束 4=请求失败
     */
    public int getStatusCode(String mediaBlockId) {
        // mediaBlockId is ignored; every block and instance reads the one static value.
        return statusCode;
    }

}
