package com.valretix.interstitialaggregationad.listener;

import android.app.Activity;

/**
 * Interstitial events that a platform adapter reports to the SDK.
 */
public interface InterstitialNordeZoEventListener {
    /**
     * Reported when the ad is on screen; the SDK counts it toward the block's daily limit.
     */
    void onAdShow(Activity activity, String ourBlockId);

    /**
     * The SDK preloads again on close.
     */
    void onAdClose(Activity activity, String ourBlockId);

    void onAdClick(Activity activity, String ourBlockId);

    void onAdFailed(Activity activity, String ourBlockId);

    void onCacheReady(Activity activity, String ourBlockId);
}
