/*
 * A standalone IUnityAdsListener that reports UnityAds events for one block. The activity, block
 * id and listener are fixed at construction, and UnityAds readiness is queried by reflection
 * through the class and instance handed in. It writes the static Unity.statusCode directly, so its
 * changes are seen by every Unity instance's getStatusCode. Reward is reported as soon as an
 * unskipped completion arrives, while onHide passes the isReward flag of the Unity instance it was
 * given and then clears it.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.util.Log;

import com.nordezo.analysis.AnalysisBuilder;
import com.nordezo.listener.VideoEventListener;
import com.nordezo.videoAdControlDemo.VideoNordeZoPlatformConfiguration;
import com.unity3d.ads.android.IUnityAdsListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UnityListener implements IUnityAdsListener{
    private static final String TAG = "UnityListener";
    private VideoEventListener mVideoEventListener;
    private Class<?> mUnityAdsClass = null;
    private Object mUnityAdsInstance = null;
    private Activity mActivity;
    private String mOurBlockId;
    private Unity mUnity;
    
    /**
     * Values are stored as given; unityAdsInstance is used only as the target of the reflective
     * canShow call.
     */
    public UnityListener(Activity act,String ourBlockId,VideoEventListener listener,Unity unity,Class<?> unityAdsClass, Object unityAdsInstance){
        mActivity = act;
        mOurBlockId = ourBlockId;
        mVideoEventListener = listener;
        mUnity = unity;
        mUnityAdsClass = unityAdsClass;
        mUnityAdsInstance = unityAdsInstance;
    }

    @Override
    public void onHide() {
        try {
            // getDeclaredMethod finds only a no-argument method declared on that exact class; if
            // canShow is static, invoke ignores the target object.
            Method method = mUnityAdsClass.getDeclaredMethod("canShow");
            boolean canShow = (Boolean) method.invoke(mUnityAdsInstance);
            Log.v(TAG, "onHide:close AD: "+ Unity.statusCode +"       "+ canShow);
            // READY when another ad is already available, else FINISHED.
            if(canShow){
                Unity.statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_READY;
            }else{
                Unity.statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_FINISHED;
            }
            AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.END_VIDEO, VideoNordeZoPlatformConfiguration.UnityVersion, "Unity");
            if(mVideoEventListener!=null){
                // Passes the Unity instance's flag, which this class never sets; its own reward
                // signal went out earlier through onVideoReward.
                mVideoEventListener.onVideoFinished(mActivity, mOurBlockId, mUnity.isReward);
                mVideoEventListener.onVideoPreloadAgain(mActivity, mOurBlockId);
            }
            mUnity.isReward = false;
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

    @Override
    public void onShow() {
        Log.v(TAG, "onShow:开始展示广告");
        Unity.statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_FINISHED;
    }

    @Override
    public void onVideoStarted() {
        Log.v(TAG, "onVideoStarted");
        // The playing video is reported as LOADING; onHide settles the final status.
        Unity.statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_LOADING;
        if(mVideoEventListener!=null){
            mVideoEventListener.onVideoStarted(mActivity, mOurBlockId);
        }
        AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.START_VIDEO, VideoNordeZoPlatformConfiguration.UnityVersion, "Unity");
    }

    @Override
    public void onVideoCompleted(String rewardItemKey, boolean skipped) {
        Log.v(TAG, "Unity onVideoCompleted:"+rewardItemKey + "    "+ skipped);
        // Fires only for a completion that was not skipped.
        if(skipped){
            return;
        }
        // Unlike the Unity class, the reward goes to the listener here right away instead of
        // waiting for onHide.
        if(mVideoEventListener!=null){
            mVideoEventListener.onVideoReward(mActivity, mOurBlockId);
        }
        AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.TYPE_REWARD, VideoNordeZoPlatformConfiguration.UnityVersion, "Unity");
    }

    @Override
    public void onFetchCompleted() {
        Log.v(TAG, "onFetchCompleted");
        // A finished fetch marks the shared status READY before the listener is told, so a
        // getStatusCode call from onVideoReady already sees it.
        Unity.statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_READY;
        if(mVideoEventListener!=null){
            mVideoEventListener.onVideoReady(mActivity, mOurBlockId);
        }
        AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.CACHE_READY, VideoNordeZoPlatformConfiguration.UnityVersion, "Unity");
    }

    @Override
    public void onFetchFailed() {
        Log.v(TAG, "onFetchFailed");
        Unity.statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_FAILED;
        if(mVideoEventListener!=null){
            mVideoEventListener.onVideoFailed(mActivity, mOurBlockId);
        }
    }

}
