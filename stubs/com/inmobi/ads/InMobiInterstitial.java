/* Stand-in for the InMobi SDK (com.inmobi): called members only; see stubs/standin/AdViewer. */
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

import standin.AdViewer;

/** load() fills one interstitial for the placement, later on the main looper, once the SDK has an account id. */
public class InMobiInterstitial {

    public interface InterstitialAdListener {
        void onAdDisplayed(InMobiInterstitial ad);
        void onAdDismissed(InMobiInterstitial ad);
        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);
        void onAdLoadSucceeded(InMobiInterstitial ad);
        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);
        void onUserLeftApplication(InMobiInterstitial ad);
        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);
    }

    private final long placementId;
    private final InterstitialAdListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        AdViewer.later(new Runnable() {
            @Override
            public void run() {
                // Fails only without an account id or with a placement id of zero or less;
                // otherwise it always fills, whereas InMobi requests an ad over the network and
                // can fail to fill.
                if (!InMobiSdk.isInitialized() || placementId <= 0) {
                    listener.onAdLoadFailed(InMobiInterstitial.this, new InMobiAdRequestStatus("no fill for " + placementId));
                    return;
                }
                ready = true;
                listener.onAdLoadSucceeded(InMobiInterstitial.this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        AdViewer.later(new Runnable() {
            @Override
            public void run() {
                listener.onAdDisplayed(InMobiInterstitial.this);
                AdViewer.watch(InMobiSdk.class, new AdViewer.Viewing() {
                    @Override
                    public void closed(boolean watchedToEnd, long watchedMs) {
                        listener.onAdDismissed(InMobiInterstitial.this);
                    }
                });
            }
        });
    }
}
