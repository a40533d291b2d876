package com.valretix.interstitialaggregationad;

import android.app.Activity;

import com.valretix.interstitialaggregationad.listener.InterstitialNordeZoEventListener;

/**
 * What an interstitial platform adapter does: preload, show, and report its status
 * (InterstitalNordeZoConfiguration.STATUS_CODE_*).
 */
public interface PlatformInterface {
    /**
     * blockId and appKey are the platform's own; ourBlockId is the SDK's block, which is passed
     * back in every event.
     */
    void preload(Activity activity, String appKey, String blockId, String appSecret, String ourBlockId,
                 InterstitialNordeZoEventListener interstitialNordeZoEventListener);

    void show(Activity activity, String blockId, String ourBlockId);

    /**
     * Gives the status for the SDK's block, which lets one adapter serve several blocks.
     */
    int getStatusCode(String ourBlockId);
}
