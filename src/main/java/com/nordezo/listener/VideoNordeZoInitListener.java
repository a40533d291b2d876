package com.nordezo.listener;

/**
 * Result of setting up the SDK's base environment (SD card, database).
 */
public interface VideoNordeZoInitListener {
    void onInitFinished();

    /**
     * Called when the SD card or the database cannot be set up.
     */
    void onInitFailed();
}
