/*
 * Loads an encrypted SMS limit configuration and caches it in the default shared preferences under
 * "server_m_config". When that key is missing, it is filled from a bundled asset. requestConfig
 * first fills the key if it is missing, without forcing, and then starts a background GET for the
 * server copy. getConfig decrypts and parses the stored JSON into an SmsLimitConfig built from the
 * "sms_ok" and "sms_not_ok" sections. If that gives nothing, it overwrites the preference with the
 * asset copy and reads once more, so it can still return null.
 */
package com.ixlavik.android.frame.sms;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.android.frame.PaymentPlugin;
import com.ixlavik.lib.config.ConfigInitializer;
import com.ixlavik.lib.internal.AssetLoader;
import com.s1.lib.internal.SkynetCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.s1.lib.utils.StringCipher;

import java.util.HashMap;

import org.json.JSONObject;

public final class SmsConfig {
    private static final int DEFAULT_VERSION = 1;
    private static final String TAG = "SmsConfig";
    /**
     * The stored text is passed through decrypt before parsing, so asset text written unchanged
     * into the preference must already be in this cipher's form.
     */
    static final StringCipher configCache = new StringCipher("smsconfig");

    public static void requestConfig() {
        Context context = PaymentPlugin.getInstance().getApplicationContext();
        // Filling the key before the request means a stored config exists even if the request
        // never succeeds; with forceUpdate false, an existing stored value is kept.
        refreshConfigFile(context, false);
        HashMap<String, Object> params = new HashMap();
        params.put("appkey", SkynetCache.get().getConsumerKey());
        params.put("channel", SkynetCache.get().getChannelId());
        params.put("version", Integer.valueOf(DEFAULT_VERSION));
        params.put("auth_game_type", SkynetCache.get().getConfig("game_type"));
        params.put("cli_ver", SkynetCache.get().getConfig("sdk_version"));
        params.put("latest_sdk", SkynetCache.get().getConfig("sdk_version"));
        // Returns at once; the reply is handled later by SmsConfigCallback, which is given the
        // application context.
        RequestExecutor.makeRequestInBackground("GET", "config/config_sms_limit", params, 1048832, null, new SmsConfigCallback(context));
    }

    /**
     * Returns null when the preference is missing, when decryption gives null, or when any field
     * is missing or has the wrong type; config is only assigned after both sections parse, so a
     * half-filled config is never returned.
     */
    private static SmsLimitConfig readConfigFromPrefs(Context context) {
        SmsLimitConfig config = null;
        String jsonText = PreferenceManager.getDefaultSharedPreferences(context).getString("server_m_config", null);
        if (jsonText == null) {
            Log.e(TAG, "encountered null config when get s config");
        } else {
            jsonText = configCache.decrypt(jsonText);
            if (jsonText == null) {
                Log.e(TAG, "encountered null config after decrypted when get s config");
            } else {
                if (ConfigInitializer.debugEnabled) {
                    Log.i(TAG, "s config read from pref:" + jsonText);
                }
                try {
                    JSONObject json = new JSONObject(jsonText);
                    SmsLimitConfig.NotOkLimit notOkLimit = null;
                    SmsLimitConfig.OkLimit okLimit = null;
                    // optJSONObject gives null when "result" is absent, so the next getJSONObject
                    // throws a NullPointerException; the Exception catch below takes it and null
                    // is returned.
                    JSONObject result = json.optJSONObject("result");
                    JSONObject limit = result.getJSONObject("sms_not_ok");
                    boolean isEffective = limit.getBoolean("is_effective");
                    int maxSucTransactions = limit.getInt("max_suc_transactions");
                    long excludedDurationSecs = limit.getLong("excluded_duration_in_secs");
                    notOkLimit = new SmsLimitConfig.NotOkLimit();
                    notOkLimit.effective = isEffective;
                    notOkLimit.maxSucTransactions = maxSucTransactions;
                    notOkLimit.excludedDurationSecs = excludedDurationSecs;
                    limit = result.getJSONObject("sms_ok");
                    isEffective = limit.getBoolean("is_effective");
                    long collectingSeconds = limit.getLong("collecting_seconds");
                    int okMaxSucTransactions = limit.getInt("max_suc_transactions");
                    double maxAmount = limit.getDouble("max_amount");
                    long okExcludedDurationSecs = limit.getLong("excluded_duration_in_secs");
                    boolean uploadAppsWhenHit = limit.getBoolean("upload_apps_when_hit");
                    okLimit = new SmsLimitConfig.OkLimit();
                    okLimit.effective = isEffective;
                    okLimit.collectingSeconds = collectingSeconds;
                    okLimit.maxSucTransactions = okMaxSucTransactions;
                    okLimit.maxAmount = maxAmount;
                    okLimit.excludedDurationSecs = okExcludedDurationSecs;
                    okLimit.uploadAppsWhenHit = uploadAppsWhenHit;
                    config = new SmsLimitConfig();
                    config.ok = okLimit;
                    config.notOk = notOkLimit;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return config;
    }

    /**
     * Example: if the stored copy cannot be parsed, the first read returns null, the asset text
     * replaces it because force is true, and the second read parses that; if the asset text also
     * fails, the caller gets null.
     */
    public static SmsLimitConfig getConfig(Context context) {
        SmsLimitConfig config = readConfigFromPrefs(context);
        if (config == null) {
            refreshConfigFile(context, true);
            config = readConfigFromPrefs(context);
        }
        return config;
    }

    private static void refreshConfigFile(Context context, boolean forceUpdate) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // forceUpdate skips the presence check so that an unreadable stored copy is replaced, not
        // kept.
        if (!pref.contains("server_m_config") || forceUpdate) {
            AssetLoader loader = AssetLoader.getInstance(context);
            String sConfig = loader.readText("ixlavik/resouce/s_config.txt").trim();
            if (TextUtils.isEmpty(sConfig)) {
                Log.e(TAG, "no s config");
                // An empty asset ends the app: destroyActivitiesAndExit is called with -1 and
                // nothing is written.
                SkynetCache.get().destroyActivitiesAndExit(-1L);
                return;
            }
            // commit writes synchronously, so the readConfigFromPrefs call that follows in
            // getConfig sees this value.
            pref.edit().putString("server_m_config", sConfig).commit();
        }
    }
}
