package com.valretix.interstitialaggregationad.listener;

/**
 * State of a request to the ad server: started, answered, failed, and (for the config) config saved.
 */
public interface InterstitialNordeZoRequestStateListener {
    void onRequestSuccess();

    void onRequestStart();

    void onRequestFailed();

    /**
     * Called after saveConfig has stored the config, and carries the app's key.
     */
    void onConfigRequestFinished(String appkey);
}
