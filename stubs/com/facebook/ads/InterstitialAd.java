/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads): called members only; see stubs/standin/AdViewer. */
package com.facebook.ads;

import android.content.Context;
import android.text.TextUtils;

import standin.AdViewer;

/** loadAd() fills one interstitial, later on the main looper, for a placement id that is not empty. */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdViewer.later(new Runnable() {
            @Override
            public void run() {
                // Only an empty placement id fails, with "No fill"; any other id always loads
                // here, whereas Audience Network requests an ad over the network and can report no
                // fill even for a valid id.
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(InterstitialAd.this, new AdError("No fill"));
                    return;
                }
                loaded = true;
                listener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        AdViewer.later(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialDisplayed(InterstitialAd.this);
                AdViewer.watch(InterstitialAd.class, new AdViewer.Viewing() {
                    @Override
                    public void closed(boolean watchedToEnd, long watchedMs) {
                        listener.onInterstitialDismissed(InterstitialAd.this);
                    }
                });
            }
        });
        return true;
    }
}
