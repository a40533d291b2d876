/*
 * Handles AdColony availability changes the same way as the listener Adcolony.preload registers
 * inline: an available ad posts a cache-ready event, sets the shared Adcolony.statusCode to READY
 * and notifies the caller, and anything else resets the status to LOADING.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.util.Log;

import com.nordezo.analysis.AnalysisBuilder;
import com.nordezo.listener.VideoEventListener;
import com.nordezo.videoAdControlDemo.VideoNordeZoPlatformConfiguration;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;

public class AdcolonyAdAvailabilityListener implements AdColonyAdAvailabilityListener {

    private Activity mActivity;
    private String mOurBlockId;
    private VideoEventListener mVideoEventListener;
    private Adcolony mAdcolony;
    private static final String TAG = "AdcolonyAdAvailabilityListener";

    /**
     * Activity, block id and listener are fixed at construction, so every event is reported
     * against them whatever zone_id the SDK passes.
     */
    public AdcolonyAdAvailabilityListener(Activity activity, String ourBlockId, VideoEventListener videoEventListener, Adcolony adcolony) {
        this.mActivity = activity;
        this.mOurBlockId = ourBlockId;
        this.mVideoEventListener = videoEventListener;
        this.mAdcolony = adcolony;
    }

    @Override
    public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
        Log.v(TAG, "onAdColonyAdAvailabilityChange");
        if (available) {
            AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.CACHE_READY, VideoNordeZoPlatformConfiguration.AdcolonyVersion, "Adcolony");
            // Writes the static field directly, so the change is seen by every Adcolony instance.
            Adcolony.statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_READY;
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoReady(mActivity, mOurBlockId);
            }
        } else {
            //状态记录为未为准备状态
            Adcolony.statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_LOADING;
        }
    }
}
