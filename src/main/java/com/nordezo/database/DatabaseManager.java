package com.nordezo.database;

import android.util.Log;

import com.nordezo.videoAdControlDemo.VideoNordeZoPlatformConfiguration;

/**
 * Opens the video SDK's database in its folder on the SD card, making folder, file and tables as needed.
 */
public class DatabaseManager {
    private static final String TAG = "DatabaseManager";

    public DatabaseManager() {
    }

    /** True when the database is open and ready for the SDK. */
    public boolean checkDatabase() {
        try {
            // Building the helper opens or creates the file and its tables, and on success sets
            // the static handler that the static methods use. Any exception becomes false instead
            // of being thrown.
            new VideoAggregationInfoDB(VideoNordeZoPlatformConfiguration.AD_VIDEO_DATABASE_ROOT_PATH,
                    VideoNordeZoPlatformConfiguration.DATABASE_VERSION);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "cannot open the database", e);
            return false;
        }
    }
}
