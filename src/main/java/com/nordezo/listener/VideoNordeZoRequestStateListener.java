package com.nordezo.listener;

/**
 * State of a config request: started, answered, failed, and config saved.
 */
public interface VideoNordeZoRequestStateListener {
    void onRequestSuccess();

    void onRequestStart();

    void onRequestFailed();

    /**
     * Called once the fetched config has been saved, with the app's key.
     */
    void onConfigRequestFinished(String appkey);
}
