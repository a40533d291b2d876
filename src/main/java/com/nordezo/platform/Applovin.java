/*
 * Adapts the AppLovin incentivized interstitial to the BasePlatform contract. preload initialises
 * the SDK and creates the interstitial on its first call, then asks it to preload with a listener
 * that sets the static statusCode to READY or FAILED and notifies the caller. show, on the UI
 * thread, plays the ad only when it is ready and wires anonymous reward, playback, display and
 * click listeners. The playback listener marks FINISHED on start and sets isReward from
 * fullyWatched on end; on hide, the display listener picks READY or FINISHED, reports the finish
 * with that flag, clears it and asks the caller to preload again.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.util.Log;

import com.nordezo.analysis.AnalysisBuilder;
import com.nordezo.listener.VideoEventListener;
import com.nordezo.videoAdControlDemo.VideoNordeZoPlatformConfiguration;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

public class Applovin extends BasePlatform {


    private static final String TAG = "Applovin";
    private VideoEventListener mVideoEventListener = null;
    /**
     * Created on the first preload and reused after, so the SDK is initialised once per instance.
     */
    private AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial = null;
    /**
     * Set by the playback listener and consumed by adHidden; public so the listener classes in
     * this package can read and reset it.
     */
    public boolean isReward = false;
    /**
     * Static, so all instances and the listener classes in this package share one status, and
     * getStatusCode ignores its argument.
     */
    public static int statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_INIT;
    /**
     * Set by show and read by its playback, display and click listeners; preload's callbacks use
     * their own captured ourBlockId instead.
     */
    private String mOurBlockId = "";

    @Override
    public void preload(final Activity activity, final String appkey, final String blockId, String appSecret, final String ourBlockId, VideoEventListener videoEventListener) {
        Log.v(TAG, "Applovin preload: " + activity + " " + appkey + " " + blockId + " " + ourBlockId);
        // Posted with an empty block id, unlike the show-time events, which use mOurBlockId.
        AnalysisBuilder.getInstance().postEvent(activity, "", VideoNordeZoPlatformConfiguration.CACHE_START, VideoNordeZoPlatformConfiguration.ApplovinVersion, "Applovin");
        mVideoEventListener = videoEventListener;
        // The null check limits SDK initialisation and creation to the first preload; later calls
        // only preload again on the same interstitial.
        if (appLovinIncentivizedInterstitial == null) {
            AppLovinSdk.initializeSdk(activity.getApplicationContext());
            appLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.create(activity);
        }
        // The listener captures this call's activity and ourBlockId, so its ready and failed
        // callbacks report against the preload that started them.
        appLovinIncentivizedInterstitial.preload(new AppLovinAdLoadListener() {
            @Override
            public void failedToReceiveAd(int errorCode) {
                Log.v(TAG, "failedToReceiveAd: " + errorCode);
                statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_FAILED;
                if (mVideoEventListener != null) {
                    // A failure sets FAILED and calls onVideoFailed but posts no analytics event.
                    mVideoEventListener.onVideoFailed(activity,ourBlockId);
                }
            }

            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                Log.v(TAG, "adReceived: " + appLovinAd);
                statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_READY;
                AnalysisBuilder.getInstance().postEvent(activity, "", VideoNordeZoPlatformConfiguration.CACHE_READY, VideoNordeZoPlatformConfiguration.ApplovinVersion, "Applovin");
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoReady(activity,ourBlockId);
                }
            }
        });
        // LOADING is set after the preload call and holds until the load listener reports READY or
        // FAILED.
        statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_LOADING;
    }

    @Override
    public void show(final Activity activity, String blockId, String ourBlockId) {
        Log.v(TAG, "Applovin show: " + activity + " " + ourBlockId + " " + appLovinIncentivizedInterstitial + "  " + (appLovinIncentivizedInterstitial != null && appLovinIncentivizedInterstitial.isAdReadyToDisplay()));
        // Stored before the UI-thread post so every listener in this show reports against this
        // block id; blockId itself is not read here.
        mOurBlockId = ourBlockId;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread; when no ad is ready, show does nothing and no callback
                // reaches the caller.
                if (appLovinIncentivizedInterstitial != null && appLovinIncentivizedInterstitial.isAdReadyToDisplay()) {
                    // The reward listener's callbacks all have empty bodies; the reward flag comes
                    // only from the playback listener.
                    appLovinIncentivizedInterstitial.show(activity, new AppLovinAdRewardListener() {
                                @Override
                                public void userOverQuota(AppLovinAd appLovinAd, Map map) {
                                }

                                @Override
                                public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
                                }

                                @Override
                                public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                                }

                                @Override
                                public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
                                }

                                @Override
                                public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
                                }
                            }
                            , new AppLovinAdVideoPlaybackListener() {
                                @Override
                                public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                                    Log.v(TAG, "videoPlaybackEnded: " + appLovinAd + "   " + percentViewed + "   " + fullyWatched);
                                    AnalysisBuilder.getInstance().postEvent(activity, mOurBlockId, VideoNordeZoPlatformConfiguration.END_VIDEO, VideoNordeZoPlatformConfiguration.ApplovinVersion, "Applovin");
                                    // Rewarded only when the video was watched to its end (the
                                    // last value); the reward listener is not checked.
                                    isReward = fullyWatched;
                                }

                                @Override
                                public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                                    Log.v(TAG, "videoPlaybackBegan: " + appLovinAd);
                                    // FINISHED as soon as playback begins, so a poll during
                                    // playback never sees READY; adHidden sets the next value.
                                    statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_FINISHED;
                                    AnalysisBuilder.getInstance().postEvent(activity, mOurBlockId, VideoNordeZoPlatformConfiguration.START_VIDEO, VideoNordeZoPlatformConfiguration.ApplovinVersion, "Applovin");
                                    if (mVideoEventListener != null) {
                                        mVideoEventListener.onVideoStarted(activity, mOurBlockId);
                                    }
                                }
                            }
                            , new AppLovinAdDisplayListener() {
                                @Override
                                public void adDisplayed(AppLovinAd appLovinAd) {
                                    Log.v(TAG, "adDisplayed: " + appLovinAd);
                                }

                                @Override
                                public void adHidden(AppLovinAd appLovinAd) {
                                    Log.v(TAG, "adHidden: " + appLovinAd);
                                    // If the interstitial reports an ad ready to display again,
                                    // the status returns straight to READY; otherwise it stays
                                    // FINISHED until a new preload's load listener reports.
                                    if(appLovinIncentivizedInterstitial.isAdReadyToDisplay()){
                                        statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_READY;
                                    }else{
                                        statusCode = VideoNordeZoPlatformConfiguration.STATUS_CODE_FINISHED;
                                    }
                                    if (mVideoEventListener != null) {
                                        // For example, with fullyWatched true this posts a
                                        // TYPE_REWARD event, calls onVideoFinished with true,
                                        // clears isReward, then asks for a preload; with no
                                        // listener the flag is left as it was.
                                        if (isReward) {
                                            AnalysisBuilder.getInstance().postEvent(activity, mOurBlockId, VideoNordeZoPlatformConfiguration.TYPE_REWARD, VideoNordeZoPlatformConfiguration.ApplovinVersion, "Applovin");
                                        }
                                        mVideoEventListener.onVideoFinished(activity, mOurBlockId, isReward);
                                        isReward = false;
                                        mVideoEventListener.onVideoPreloadAgain(activity, mOurBlockId);
                                    }

                                }
                            }
                            , new AppLovinAdClickListener() {
                                @Override
                                public void adClicked(AppLovinAd appLovinAd) {
                                    Log.v(TAG, "adClicked: " + appLovinAd);
                                    // Each click posts an analytics event and calls onVideoClick;
                                    // clicks do not change the status.
                                    AnalysisBuilder.getInstance().postEvent(activity, mOurBlockId, VideoNordeZoPlatformConfiguration.TYPE_CLICK, VideoNordeZoPlatformConfiguration.ApplovinVersion, "Applovin");
                                    if (mVideoEventListener != null) {
                                        mVideoEventListener.onVideoClick(activity, mOurBlockId);
                                    }
                                }
                            }
                    );
                }
            }
        });

    }

    @Override
    public boolean getCacheReady(Activity activity, String blockId) {
        // True only after a preload has created the interstitial and it has an ad ready to
        // display; blockId is not read.
        return appLovinIncentivizedInterstitial != null && appLovinIncentivizedInterstitial.isAdReadyToDisplay();
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        return statusCode;
    }
}
