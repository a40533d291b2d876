/*
 * Handles AppLovin display events: showing the ad only logs, while hiding it reports the finish to
 * the caller with the reward flag of the given Applovin instance and then asks for a new preload.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.util.Log;

import com.nordezo.listener.VideoEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class ApplovinAdDisplayListener implements AppLovinAdDisplayListener {

    private Activity mActivity;
    private String mOurBlockId;
    private VideoEventListener mVideoEventListener;
    private Applovin mApplovin;
    private static final String TAG = "ApplovinAdDisplayListener";

    public ApplovinAdDisplayListener(Activity activity, String ourBlockId, VideoEventListener videoEventListener, Applovin applovin) {
        this.mActivity = activity;
        this.mOurBlockId = ourBlockId;
        this.mVideoEventListener = videoEventListener;
        this.mApplovin = applovin;
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        Log.v(TAG, "adDisplayed: " + appLovinAd);
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        Log.v(TAG, "adHidden: " + appLovinAd);
        // Unlike Applovin's inline handler, this one leaves statusCode and analytics alone, and
        // clears isReward even when there is no caller listener.
        if (mVideoEventListener != null) {
            mVideoEventListener.onVideoFinished(mActivity, mOurBlockId, mApplovin.isReward);
            mVideoEventListener.onVideoPreloadAgain(mActivity, mOurBlockId);
        }
        mApplovin.isReward = false;
    }
}
