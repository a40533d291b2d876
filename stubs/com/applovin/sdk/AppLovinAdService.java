/* Stand-in for the AppLovin SDK (com.applovin): called members only; see stubs/standin/AdViewer. */
package com.applovin.sdk;

import standin.AdViewer;

/** Fills ads: each load answers later on the main looper with a new ad. */
public class AppLovinAdService {

    AppLovinAdService() {
    }

    /**
     * Never fails here; the SDK can answer failedToReceiveAd.
     */
    public void loadNextAd(final AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        AdViewer.later(new Runnable() {
            @Override
            public void run() {
                listener.adReceived(new AppLovinAd(size));
            }
        });
    }
}
