/*
 * Adapts the AdColony SDK to the BasePlatform contract: preload configures the SDK on the UI
 * thread and registers an availability listener and a reward listener once, show plays a V4VC ad
 * when the zone reports "active", and the SDK calls back into this object as its ad listener when
 * that ad starts and ends. Progress is kept in the static statusCode, which moves from LOADING to
 * READY when the SDK reports availability, to FINISHED when playback starts, and to READY or
 * FINISHED when the attempt ends. The reward listener only sets isReward, which the finish
 * callback passes on and then clears, so a reward is reported only if it arrives before the
 * attempt finishes.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.util.Log;

import com.nordezo.analysis.AnalysisBuilder;
import com.nordezo.listener.VideoEventListener;
import com.nordezo.videoAdControlDemo.VideoNordeZoPlatformConfiguration;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

public class Adcolony extends BasePlatform implements AdColonyAdListener {

    private final String APP_ID = "YOUR_ADCOLONY_APP_ID";
    private final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
    private static final String TAG = "AdColony";
    private VideoEventListener mVideoEventListener;
    private AdColonyV4VCAd ad;
    /**
     * Set by the reward listener and read and cleared in onAdColonyAdAttemptFinished; public so
     * the listener classes in this package can read and reset it.
     */
    public boolean isReward = false;
    private Activity mActivity;
    /**
     * Static, so every instance and the listener classes in this package share one status, and
     * getStatusCode returns it whatever block id it is given.
     */
    public static int statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_INIT;
    /**
     * These two hold the values from the latest preload or show, and the SDK callbacks report
     * against whichever of those calls came last.
     */
    private String mOurBlockId;
    private String mBlockId;
    /** The SDK keeps its listeners, so they are added on the first preload only. */
    private boolean mListenersAdded = false;

    @Override
    public void preload(final Activity activity, final String appkey, final String blockId, String appSecret, final String ourBlockId, VideoEventListener videoEventListener) {
        // Stored before posting to the UI thread because the Runnable and the later SDK callbacks
        // read these fields rather than the parameters.
        mVideoEventListener = videoEventListener;
        mActivity = activity;
        mOurBlockId = ourBlockId;
        mBlockId = blockId;
        // When preload is called off the UI thread it returns before the SDK is configured.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, "AdColony preload: " + activity + " " + appkey + " " + blockId + " " + ourBlockId);
                AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.CACHE_START, VideoNordeZoPlatformConfiguration.AdcolonyVersion, "Adcolony");
                // appkey goes in as the app id and mBlockId as the zone; this runs on every
                // preload, even when the listeners are already registered.
                AdColony.configure(mActivity, "version:1.0,store:google", appkey, mBlockId);
                //状态记录为未为准备状态
                statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_LOADING;
                // A repeat preload stops here, after resetting the status to LOADING, so each
                // listener stays registered once.
                if (mListenersAdded) {
                    return;
                }
                mListenersAdded = true;
                AdColony.addAdAvailabilityListener(new AdColonyAdAvailabilityListener() {
                    @Override
                    public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
                        Log.v(TAG, "onAdColonyAdAvailabilityChange");
                        // zone_id is not compared with mBlockId, so a change for any zone updates
                        // the shared status; losing availability drops back to LOADING without a
                        // callback.
                        if (available) {
                            AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.CACHE_READY, VideoNordeZoPlatformConfiguration.AdcolonyVersion, "Adcolony");
                            statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_READY;
                            if (mVideoEventListener != null) {
                                mVideoEventListener.onVideoReady(mActivity, mOurBlockId);
                            }
                        } else {
                            //状态记录为未为准备状态
                            statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_LOADING;
                        }
                    }
                });
                AdColony.addV4VCListener(new AdColonyV4VCListener() {
                    @Override
                    public void onAdColonyV4VCReward(AdColonyV4VCReward adColonyV4VCReward) {
                        Log.v(TAG, "onAdColonyV4VCReward");
                        // Only flags the reward; it reaches the caller through onVideoFinished
                        // when the attempt finishes.
                        isReward = true;
                    }
                });
            }
        });

    }

    @Override
    public void show(final Activity activity, final String blockId, String ourBlockId) {
        Log.v(TAG, "AdColony show: " + activity + " " + blockId + " " + ourBlockId + "   " + AdColony.statusForZone(blockId));
        mActivity = activity;
        mOurBlockId = ourBlockId;
        mBlockId = blockId;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // When the zone is not "active", nothing is shown and show gives the caller no
                // callback.
                if (AdColony.statusForZone(blockId).equals("active")) {
                    // A new ad object is built for each show, with no confirmation dialog and this
                    // object as its listener, so the start and finish methods below receive its
                    // events.
                    ad = new AdColonyV4VCAd().withConfirmationDialog(false).withListener(Adcolony.this);
                    ad.show();
                }
            }

        });

    }

    @Override
    public boolean getCacheReady(Activity activity, String blockId) {
        // Ready whenever the zone is active, before the first show too (show creates the ad).
        return AdColony.statusForZone(blockId).equals("active");
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        // Same value for every block id, since statusCode is one static field.
        return statusCode;
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {
        Log.v(TAG, "onAdColonyAdAttemptFinished");
        AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.END_VIDEO, VideoNordeZoPlatformConfiguration.AdcolonyVersion, "Adcolony");
        if (mVideoEventListener != null) {
            // mBlockId is null only if neither preload nor show has run; the status is then left
            // unchanged.
            if (mBlockId != null) {
                // An "active" zone after playback sends the status straight back to READY;
                // otherwise it stays FINISHED until the availability listener reports the zone
                // available again.
                if (AdColony.statusForZone(mBlockId).equals("active")) {
                    statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_READY;
                } else {
                    statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_FINISHED;
                }
            }
            // isReward is read for analytics and onVideoFinished before it is cleared, and cleared
            // before the preload request so the next ad starts unrewarded; with no listener the
            // status is not updated and the flag is not cleared.
            if (isReward) {
                AnalysisBuilder.getInstance().postEvent(mActivity, mOurBlockId, VideoNordeZoPlatformConfiguration.TYPE_REWARD, VideoNordeZoPlatformConfiguration.AdcolonyVersion, "Adcolony");
            }
            mVideoEventListener.onVideoFinished(mActivity, mOurBlockId, isReward);
            isReward = false;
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
        // Playback start already marks the status FINISHED, so a poll of getStatusCode during the
        // ad never sees READY; the finish callback picks the next value.
        statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_FINISHED;
    }
}
