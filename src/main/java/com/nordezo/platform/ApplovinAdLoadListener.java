/*
 * AppLovin load listener whose two callbacks both do nothing, so load success and failure change
 * no state.
 */
package com.nordezo.platform;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

public class ApplovinAdLoadListener implements AppLovinAdLoadListener {
    @Override
    public void failedToReceiveAd(int errorCode) {

    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {

    }
}
