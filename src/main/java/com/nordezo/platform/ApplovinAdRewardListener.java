/*
 * AppLovin reward listener that keeps an activity, block id, caller listener and Applovin
 * instance, while its five reward callbacks all have empty bodies. Verified, rejected, over-quota,
 * failed-validation and declined outcomes therefore change no state and reach no caller; a reward
 * flag has to come from elsewhere, such as the fullyWatched value Applovin's playback listener
 * records.
 */
package com.nordezo.platform;

import android.app.Activity;

import com.nordezo.listener.VideoEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdRewardListener;

import java.util.Map;

public class ApplovinAdRewardListener implements AppLovinAdRewardListener {

    private Activity mActivity;
    private String mOurBlockId;
    private VideoEventListener mVideoEventListener;
    private Applovin mApplovin;
    private static final String TAG = "ApplovinAdRewardListener";

    public ApplovinAdRewardListener(Activity activity, String ourBlockId, VideoEventListener videoEventListener, Applovin applovin) {
        this.mActivity = activity;
        this.mOurBlockId = ourBlockId;
        this.mVideoEventListener = videoEventListener;
        this.mApplovin = applovin;
    }


    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map map) {

    }

    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map map) {

    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map map) {

    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int i) {

    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {

    }
}
