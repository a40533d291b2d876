/* Stand-in for Google Mobile Ads (com.google.android.gms.ads): called members only; see stubs/standin/AdViewer. */
package com.google.android.gms.ads;

/** Hears of an ad's load, opening and closing; every method does nothing until overridden. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
