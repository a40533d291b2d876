/*
 * Adds the game type, game id and the plugin's orderId to the caller's map, which it changes in
 * place, and posts the map with a blocking request to "google_play_callback". A JSON reply whose
 * "ErrorCode" is 1 sets plugin.paymentSuccess true, and any other code sets it false.
 */
package com.ixlavik.android.googleplay;

import com.s1.lib.internal.SkynetCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.s1.lib.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class SignVerifyTask implements Runnable {
    final GooglePlayPlugin plugin;
    final HashMap params;

    SignVerifyTask(GooglePlayPlugin googlePlayPlugin, HashMap hashMap) {
        this.params = hashMap;
        this.plugin = googlePlayPlugin;
    }

    @Override
    public final void run() {
        this.params.put("auth_game_type", SkynetCache.get().getConfig("game_type"));
        this.params.put("gameid", (String) SkynetCache.get().get("game_id"));
        this.params.put("ledou_orderId", this.plugin.orderId);
        Object object = RequestExecutor.makeBlockRequest("POST", "google_play_callback", this.params, 1052929, String.class);
        LogUtil.i("GooglePlayPlugin", "object = " + object);
        try {
            if (new JSONObject(object.toString()).getInt("ErrorCode") == 1) {
                this.plugin.paymentSuccess = true;
            } else {
                this.plugin.paymentSuccess = false;
            }
        } catch (JSONException e) {
            // A reply that does not parse as JSON, or lacks an int "ErrorCode", leaves
            // paymentSuccess as it was.
            e.printStackTrace();
        }
    }
}
