package com.s1.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.internal.SkynetCache;

/**
 * Small values kept across starts (the last player and game ids), in the app's private storage.
 */
public class LocalCache {

    private static final String PREFS_NAME = "skynet_local_cache";

    protected LocalCache() {
    }

    private static SharedPreferences prefs() {
        // Each call looks up the preferences again through SkynetCache.get().
        return SkynetCache.get().getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        // commit blocks until the value is written, so it is on disk when put returns.
        prefs().edit().putString(key, value).commit();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).commit();
    }

    /** Null when nothing is stored under the key. */
    public static String get(String key) {
        // Values last across restarts until remove is called or the app's data is cleared.
        return prefs().getString(key, null);
    }
}
