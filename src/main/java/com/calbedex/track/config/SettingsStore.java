package com.calbedex.track.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stat SDK's saved state: the current player and when the app was last resumed.
 */
public final class SettingsStore {
    private static final String PREFS = "calbedex_track";
    private static SharedPreferences sPrefs;

    private SettingsStore() {
    }

    /**
     * Every other method reads sPrefs, so this must run first.
     */
    public static void init(Context context) {
        sPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getPlayerId() {
        return sPrefs.getString("player_id", "");
    }

    public static void setPlayerId(String playerId) {
        // commit writes synchronously, on the caller's thread, before it returns.
        sPrefs.edit().putString("player_id", playerId).commit();
    }

    /** 0 when the app has not been resumed since its last pause. */
    public static long getResumeTime() {
        return sPrefs.getLong("resume_time", 0);
    }

    public static void setResumeTime(long time) {
        sPrefs.edit().putLong("resume_time", time).commit();
    }
}
