/* Stand-in for the AppLovin SDK (com.applovin): called members only; see stubs/standin/AdViewer. */
package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

import standin.AdViewer;

/** Shows a filled interstitial until the viewer closes it. */
public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog(Activity activity) {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    /**
     * The listener is dropped, so this stub never reports a click, unlike AppLovin, which calls it
     * when the ad is clicked.
     */
    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void showAndRender(final AppLovinAd ad) {
        final AppLovinAdDisplayListener listener = displayListener;
        AdViewer.later(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.adDisplayed(ad);
                }
                AdViewer.watch(AppLovinSdk.class, new AdViewer.Viewing() {
                    @Override
                    public void closed(boolean watchedToEnd, long watchedMs) {
                        if (listener != null) {
                            listener.adHidden(ad);
                        }
                    }
                });
            }
        });
    }
}
