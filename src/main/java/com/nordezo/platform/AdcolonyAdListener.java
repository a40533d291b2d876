/*
 * Reports the start and end of an AdColony ad to the caller and to analytics, using the reward
 * flag kept on an Adcolony instance. Unlike Adcolony's own finish handler, it leaves statusCode as
 * it was set at start and sends no reward analytics event.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.util.Log;

import com.nordezo.analysis.AnalysisBuilder;
import com.nordezo.listener.VideoEventListener;
import com.nordezo.videoAdControlDemo.VideoNordeZoPlatformConfiguration;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;

public class AdcolonyAdListener implements AdColonyAdListener {

    private Activity mActivity;
    private String mOurBlockId;
    private VideoEventListener mVideoEventListener;
    private Adcolony mAdcolony;
    private static final String TAG = "AdcolonyAdListener";

    public AdcolonyAdListener(Activity activity, String ourBlockId, VideoEventListener videoEventListener, Adcolony adcolony) {
        this.mActivity = activity;
        this.mOurBlockId = ourBlockId;
        this.mVideoEventListener = videoEventListener;
        this.mAdcolony = adcolony;
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {
        Log.v(TAG, "onAdColonyAdAttemptFinished");
        AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.END_VIDEO, VideoNordeZoPlatformConfiguration.AdcolonyVersion, "Adcolony");
        if (mVideoEventListener != null) {
            // Reads the instance's isReward and clears it before asking for a new preload, so the
            // next ad starts unrewarded; with no caller listener the flag stays set.
            mVideoEventListener.onVideoFinished(mActivity, mOurBlockId, mAdcolony.isReward);
            mAdcolony.isReward = false;
            mVideoEventListener.onVideoPreloadAgain(mActivity, mOurBlockId);
        }
    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd adColonyAd) {
        Log.v(TAG, "onAdColonyAdStarted");
        AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.START_VIDEO, VideoNordeZoPlatformConfiguration.AdcolonyVersion, "Adcolony");
        if (mVideoEventListener != null) {
            mVideoEventListener.onVideoStarted(mActivity, mOurBlockId);
        }
        // FINISHED from playback start; this class does not move it back, so READY returns only
        // through an availability change.
        Adcolony.statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_FINISHED;
    }

}
