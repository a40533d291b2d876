package com.calbedex.v2.config;

import com.calbedex.v2.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The decrypted developer switch: server mode {@code pf} (1..4, -1 for the default) and {@code debug} logs.
 */
public class InitConfig {
    public int pf = -1;
    public boolean debug = true;

    /**
     * Here debug defaults to true, unlike the track switch file. Missing keys keep -1 and true,
     * and text that is not JSON keeps both.
     */
    public InitConfig(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            pf = jo.optInt("pf", pf);
            debug = jo.optBoolean("debug", debug);
        } catch (JSONException e) {
            LogUtil.e(SDKConfig.TAG, "bad switch config", e);
        }
    }
}
