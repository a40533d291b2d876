/*
 * On each AppLovin ad click, posts a click analytics event and calls onVideoClick, using the
 * activity, block id and caller listener fixed at construction.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.util.Log;

import com.nordezo.analysis.AnalysisBuilder;
import com.nordezo.listener.VideoEventListener;
import com.nordezo.videoAdControlDemo.VideoNordeZoPlatformConfiguration;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

public class ApplovinAdClickListener implements AppLovinAdClickListener {

    private Activity mActivity;
    private String mOurBlockId;
    private VideoEventListener mVideoEventListener;
    private static final String TAG = "ApplovinAdClickListener";

    public ApplovinAdClickListener(Activity activity, String ourBlockId, VideoEventListener videoEventListener) {
        this.mActivity = activity;
        this.mOurBlockId = ourBlockId;
        this.mVideoEventListener = videoEventListener;
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        Log.v(TAG, "adClicked: " + appLovinAd);
        AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.TYPE_CLICK, VideoNordeZoPlatformConfiguration.ApplovinVersion, "Applovin");
        if (mVideoEventListener != null) {
            mVideoEventListener.onVideoClick(mActivity, mOurBlockId);
        }
    }
}
