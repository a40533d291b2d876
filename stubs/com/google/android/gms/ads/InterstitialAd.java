/* Stand-in for Google Mobile Ads (com.google.android.gms.ads): called members only; see stubs/standin/AdViewer. */
package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;

import standin.AdViewer;

/** loadAd() fills one interstitial, later on the main looper, for an ad unit id that is set. */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        if (loading) {
            return;
        }
        loading = true;
        AdViewer.later(new Runnable() {
            @Override
            public void run() {
                loading = false;
                // With no ad unit id this stub reports ERROR_CODE_INVALID_REQUEST to the listener,
                // where Google Mobile Ads throws IllegalStateException from loadAd; any id that is
                // set always fills here.
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdViewer.later(new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened();
                AdViewer.watch(InterstitialAd.class, new AdViewer.Viewing() {
                    @Override
                    public void closed(boolean watchedToEnd, long watchedMs) {
                        listener.onAdClosed();
                    }
                });
            }
        });
    }
}
