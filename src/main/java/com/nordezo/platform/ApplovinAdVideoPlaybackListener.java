/*
 * Handles AppLovin playback events: when playback begins it marks the shared Applovin.statusCode
 * FINISHED, posts a start analytics event and calls onVideoStarted; when playback ends it only
 * logs and posts an end event.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.util.Log;

import com.nordezo.analysis.AnalysisBuilder;
import com.nordezo.listener.VideoEventListener;
import com.nordezo.videoAdControlDemo.VideoNordeZoPlatformConfiguration;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class ApplovinAdVideoPlaybackListener implements AppLovinAdVideoPlaybackListener {

    private Activity mActivity;
    private String mOurBlockId;
    private VideoEventListener mVideoEventListener;
    private Applovin mApplovin;
    private static final String TAG = "ApplovinAdVideoPlaybackListener";

    public ApplovinAdVideoPlaybackListener(Activity activity, String ourBlockId, VideoEventListener videoEventListener, Applovin applovin) {
        this.mActivity = activity;
        this.mOurBlockId = ourBlockId;
        this.mVideoEventListener = videoEventListener;
        this.mApplovin = applovin;
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
        // percentViewed and fullyWatched are only logged here and isReward is left as it is, so
        // any reward reported later on hide depends on the flag being set elsewhere.
        Log.v(TAG, "videoPlaybackEnded: " + appLovinAd + "   " + percentViewed + "   " + fullyWatched);
        AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.END_VIDEO, VideoNordeZoPlatformConfiguration.ApplovinVersion, "Applovin");
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        Log.v(TAG, "videoPlaybackBegan: " + appLovinAd);
        // A static write, so it changes the status seen by every Applovin instance; nothing in
        // this class sets it back to READY.
        Applovin.statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_FINISHED;
        AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.START_VIDEO, VideoNordeZoPlatformConfiguration.ApplovinVersion, "Applovin");
        if (mVideoEventListener != null) {
            mVideoEventListener.onVideoStarted(mActivity, mOurBlockId);
        }
    }
}
