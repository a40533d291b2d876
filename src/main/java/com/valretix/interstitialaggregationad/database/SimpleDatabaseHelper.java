package com.valretix.interstitialaggregationad.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valretix.interstitialaggregationad.InterstitalNordeZoConfiguration;

import java.io.File;

/**
 * Opens (or creates) a plugin's database file in the ad SDKs' database folder on the SD card. A new file is at
 * version 0: the subclass then brings it to its version with onPluginDbUpgrade, which creates the tables.
 */
public class SimpleDatabaseHelper {
    private static final String TAG = "SimpleDatabaseHelper";
    private final DatabaseHandler handler;

    /**
     * @param pluginName the plugin that uses the database (for the log)
     * @param dbFileName the database file's name, in the interstitial SDK's database folder
     * @param version    the schema version the subclass brings the file to
     */
    public SimpleDatabaseHelper(String pluginName, String dbFileName, int version) {
        this(InterstitalNordeZoConfiguration.AD_PICTURE_DATABASE_ROOT_PATH, pluginName, dbFileName, version);
    }

    /** As above, in the given folder (made if missing). */
    protected SimpleDatabaseHelper(String databaseDir, String pluginName, String dbFileName, int version) {
        File dir = new File(databaseDir);
        // The result of mkdirs is not checked. If the folder cannot be made, the open below
        // throws.
        dir.mkdirs();
        File file = new File(dir, dbFileName);
        // openOrCreateDatabase throws SQLiteException when the file cannot be opened, and the
        // handler is then never made.
        handler = new DatabaseHandler(SQLiteDatabase.openOrCreateDatabase(file, null));
        // getVersion is 0 for a newly made file.
        Log.v(TAG, pluginName + " opened " + file + " at version " + handler.getDatabase().getVersion() + ", wants " + version);
    }

    protected DatabaseHandler getHandler() {
        return handler;
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    protected void onPluginDbCreate(SQLiteDatabase db) {
    }

    /**
     * Does nothing unless a subclass overrides it. oldVersion is 0 for a new file.
     */
    protected void onPluginDbUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
