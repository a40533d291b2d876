/* Stand-in for the AppLovin SDK (com.applovin): called members only; see stubs/standin/AdViewer. */
package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

import standin.AdViewer;

/** A rewarded video: preload fills one ad, show plays it; its playback ends watched fully or not, and only watched to the end it is rewarded. */
public class AppLovinIncentivizedInterstitial {
    private final Activity activity;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(Activity activity) {
        this.activity = activity;
    }

    public static AppLovinIncentivizedInterstitial create(Activity activity) {
        return new AppLovinIncentivizedInterstitial(activity);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        AppLovinSdk.getInstance(activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                if (listener != null) {
                    listener.adReceived(received);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null) {
                    listener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    /**
     * This stub ignores the activity argument and never calls the click listener, whereas AppLovin
     * reports the ad's clicks to that listener.
     */
    public void show(Activity activity, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        final AppLovinAd shown = ad;
        if (shown == null) {
            return;
        }
        ad = null;
        AdViewer.later(new Runnable() {
            @Override
            public void run() {
                displayListener.adDisplayed(shown);
                playbackListener.videoPlaybackBegan(shown);
                AdViewer.watch(AppLovinSdk.class, new AdViewer.Viewing() {
                    @Override
                    public void closed(boolean watchedToEnd, long watchedMs) {
                        playbackListener.videoPlaybackEnded(shown, 100.0 * watchedMs / AdViewer.LENGTH_MS, watchedToEnd);
                        if (watchedToEnd) {
                            // This stub passes an empty response map, where AppLovin passes the
                            // reward's currency and amount.
                            rewardListener.userRewardVerified(shown, new HashMap<String, String>());
                        }
                        displayListener.adHidden(shown);
                    }
                });
            }
        });
    }
}
