/*
 * Reports an AdColony V4VC reward at once, posting a reward analytics event and calling
 * onVideoReward, rather than setting a flag for the finish callback as the reward listener inside
 * Adcolony.preload does.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.util.Log;

import com.nordezo.analysis.AnalysisBuilder;
import com.nordezo.listener.VideoEventListener;
import com.nordezo.videoAdControlDemo.VideoNordeZoPlatformConfiguration;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

public class AdcolonyV4VCListener implements AdColonyV4VCListener {

    private Activity mActivity;
    private String mOurBlockId;
    private VideoEventListener mVideoEventListener;
    private static final String TAG = "AdcolonyV4VCListener";

    public AdcolonyV4VCListener(Activity activity, String ourBlockId, VideoEventListener videoEventListener) {
        this.mActivity = activity;
        this.mOurBlockId = ourBlockId;
        this.mVideoEventListener = videoEventListener;
    }

    @Override
    public void onAdColonyV4VCReward(AdColonyV4VCReward adColonyV4VCReward) {
        Log.v(TAG, "onAdColonyV4VCReward");
        AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.TYPE_REWARD, VideoNordeZoPlatformConfiguration.AdcolonyVersion, "Adcolony");
        if (mVideoEventListener != null) {
            mVideoEventListener.onVideoReward(mActivity, mOurBlockId);
        }
    }
}
