/*
 * Stores the SDK's settings in one private SharedPreferences file, opened lazily through prefs().
 * Every getter returns a fixed default for an absent key, and every setter writes synchronously
 * with commit().
 */
package com.s1.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.internal.SkynetCache;

/**
 * The SDK's own preferences. Without init() it opens them with SkynetCache's application context.
 */
public class PreferenceUtil {

    private static final String PREFS_NAME = "skynet_preferences";

    /**
     * Holds the preferences opened by the latest init call; null until init runs.
     */
    private static SharedPreferences prefs;

    protected PreferenceUtil() {
    }

    /**
     * Can be called again to replace the handle, always with the application context so no
     * activity is held.
     */
    public static synchronized void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Shares the class lock with init, so two first calls cannot both open the preferences; the
     * nested init call re-enters the same lock.
     */
    private static synchronized SharedPreferences prefs() {
        if (prefs == null) {
            init(SkynetCache.get().getApplicationContext());
        }
        return prefs;
    }

    public static boolean getBoolean(String key) {
        // An absent key reads as false.
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        // commit() blocks until the value is written.
        prefs().edit().putBoolean(key, value).commit();
    }

    /** Null when nothing is stored under the key. */
    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    /** 0 when nothing is stored under the key. */
    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }
}
