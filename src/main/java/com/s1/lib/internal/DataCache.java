package com.s1.lib.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Server answers kept for a time, across starts: each value is stored with the moment it expires,
 * and an expired value reads as null.
 */
public final class DataCache {

    private static final String PREFS_NAME = "skynet_data_cache";
    /**
     * The expiry lives in a second key, e.g. "banner" and "banner#expires".
     */
    private static final String EXPIRES_SUFFIX = "#expires";

    private static DataCache instance;

    private SharedPreferences prefs;

    private DataCache() {
    }

    public static synchronized DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }

    /** Opens the store and drops what has expired. */
    public synchronized void init() {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            String key = entry.getKey();
            // Only Long expiry entries are checked. The value's key is found by cutting off the
            // suffix.
            if (key.endsWith(EXPIRES_SUFFIX) && entry.getValue() instanceof Long && (Long) entry.getValue() <= now) {
                editor.remove(key).remove(key.substring(0, key.length() - EXPIRES_SUFFIX.length()));
            }
        }
        editor.apply();
    }

    /** The value, or null when there is none or it has expired. */
    public synchronized String get(String key) {
        String value = prefs().getString(key, null);
        // A value without an expiry key reads 0 and counts as expired.
        if (value != null && prefs().getLong(key + EXPIRES_SUFFIX, 0L) <= System.currentTimeMillis()) {
            // An expired value is removed when read, not only at init.
            prefs().edit().remove(key).remove(key + EXPIRES_SUFFIX).apply();
            return null;
        }
        return value;
    }

    /** Keeps the value for ttlSeconds from now. */
    public synchronized void put(String key, String value, long ttlSeconds) {
        prefs().edit().putString(key, value)
                .putLong(key + EXPIRES_SUFFIX, System.currentTimeMillis() + ttlSeconds * 1000L).apply();
    }

    private SharedPreferences prefs() {
        if (prefs == null) {
            // Created on first use, so SkynetCache must hold a context before then.
            prefs = SkynetCache.get().getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
