/*
 * A standalone Vungle EventListener bound at construction to one activity, block id, listener and
 * Vungle instance. The VunglePub object is reached by reflection through the class and instance
 * handed in. It writes the static Vungle.statusCode directly, so every Vungle instance's
 * getStatusCode sees its changes. Reward goes to the listener as soon as a completed view arrives,
 * while onAdEnd passes the Vungle instance's isReward flag to onVideoFinished and then clears it.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.util.Log;

import com.nordezo.analysis.AnalysisBuilder;
import com.nordezo.listener.VideoEventListener;
import com.nordezo.videoAdControlDemo.VideoNordeZoPlatformConfiguration;
import com.vungle.publisher.EventListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Vungle 监听类
 */
public class VungleListener implements EventListener{
    private static final String TAG = "VungleListener";
    private Activity mActivity;
    private String mOurBlockId;
    private VideoEventListener mVideoEventListener;
    private Vungle mVungle;
    private Class<?> mVunglePubClass = null;
    private Object mVunglePub = null;
    
    /** Vungle 监听类
     */
    public VungleListener(Activity act,String ourBlockId,VideoEventListener listener,Vungle vungle,Class<?> vunglePubClass, Object vunglePub){
        mActivity = act;
        mOurBlockId = ourBlockId;
        mVideoEventListener = listener;
        mVungle = vungle;
        // Stored as given; vunglePub is the object that isAdPlayable is invoked on in onAdEnd.
        mVunglePub = vunglePub;
        mVunglePubClass = vunglePubClass;
    }

    /* play ad结束后的回调
     */
    @Override
    public void onAdEnd(boolean wasCallToActionClicked) {
        try {
            // getDeclaredMethod finds only a no-argument isAdPlayable declared on that exact
            // class, not an inherited one.
            Method method = mVunglePubClass.getDeclaredMethod("isAdPlayable");
            boolean isAdPlayable = (Boolean) method.invoke(mVunglePub);
            if(isAdPlayable){
                Vungle.statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_READY;
            }else{
                Vungle.statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_FINISHED;
            }
            // Here END_VIDEO is posted only when a listener is set, and no TYPE_REWARD event is
            // posted, since onVideoView already sent it.
            if(mVideoEventListener!=null){
                mVideoEventListener.onVideoFinished(mActivity, mOurBlockId, mVungle.isReward);
                AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.END_VIDEO, VideoNordeZoPlatformConfiguration.VungleVersion, "Vungle");
            }
            // 在 UI 线程通知重新预加载
            mActivity.runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    if(mVideoEventListener!=null){
                        mVideoEventListener.onVideoPreloadAgain(mActivity, mOurBlockId);
                    }
                }
                
            });
            // Runs whether or not a listener is set; a reflection failure jumps to the catches and
            // skips this reset along with the preload request.
            mVungle.isReward = false;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /* 视频播放准备完成后的回调 
     */
    @Override
    public void onAdPlayableChanged(boolean isAdPlayable) {
        Log.v(TAG, "onAdPlayableChanged: " + isAdPlayable+"   "+Vungle.statusCode);
        // A false value is ignored, so losing a playable ad does not change the status.
        if(isAdPlayable){
            Vungle.statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_READY;
            if(mVideoEventListener!=null){
                mVideoEventListener.onVideoReady(mActivity, mOurBlockId);
            }
            AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.CACHE_READY, VideoNordeZoPlatformConfiguration.VungleVersion, "Vungle");
        }
    }

    /* 视频开始播放时的回调 
     */
    @Override
    public void onAdStart() {
        Log.v(TAG, "Vungle start show");
        // Playback is reported as LOADING; onAdEnd later settles it to READY or FINISHED.
        Vungle.statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_LOADING;
        mVideoEventListener.onVideoStarted(mActivity, mOurBlockId);
        AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.START_VIDEO, VideoNordeZoPlatformConfiguration.VungleVersion, "Vungle");
    }

    /* 视频播放失败后的回调 
     */
    @Override
    public void onAdUnavailable(String reason) {
        Log.v(TAG, "onAdUnavailable: " + reason);
        // With no listener, the status is not set to FAILED and keeps its prior value.
        if(mVideoEventListener!=null){
            Vungle.statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_FAILED;
            mVideoEventListener.onVideoFailed(mActivity, mOurBlockId);
        }
    }

    /* 视频点击后及播放完毕的回调 
     */
    @Override
    public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
        // Example: isCompletedView=true sends onVideoReward and TYPE_REWARD, then the click pair,
        // four calls in all; false sends only onVideoClick and TYPE_CLICK. isReward is not set
        // here.
        if(isCompletedView){
            mVideoEventListener.onVideoReward(mActivity, mOurBlockId);
            AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.TYPE_REWARD, VideoNordeZoPlatformConfiguration.VungleVersion, "Vungle");
        }
        mVideoEventListener.onVideoClick(mActivity, mOurBlockId);
        AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.TYPE_CLICK, VideoNordeZoPlatformConfiguration.VungleVersion, "Vungle");
    }

}
