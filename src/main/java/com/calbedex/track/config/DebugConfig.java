package com.calbedex.track.config;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The decrypted switch file, the one the SDK's config reads: server mode {@code pf} (1..4, -1 for the default) and
 * {@code debug} logs.
 */
final class DebugConfig {
    int serverMode = -1;
    boolean logEnabled = false;

    /**
     * Missing keys keep -1 and false. Text that is not JSON is logged and leaves both defaults.
     */
    DebugConfig(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            serverMode = jo.optInt("pf", serverMode);
            logEnabled = jo.optBoolean("debug", logEnabled);
        } catch (JSONException e) {
            Log.e(TrackConfig.logTag, "bad switch config", e);
        }
    }
}
