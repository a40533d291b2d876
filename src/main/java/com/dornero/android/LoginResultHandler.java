package com.dornero.android;

import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Result handler for a login task: on a JSON object result it may pass the account to the payment
 * plugin and sends the fields to the owner's listener.
 */
class LoginResultHandler implements PluginResultHandler {
    final LoginTask owner;

    LoginResultHandler(LoginTask owner) {
        this.owner = owner;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        // With no listener the result is dropped whole, including the payment-account handoff
        // below.
        if (owner.listener != null) {
            Object rawData = result.getRawMessage();
            // Any raw message that is not a JsonObject, null included, counts as a canceled login.
            if (rawData instanceof JsonObject) {
                JsonObject data = (JsonObject) rawData;
                // hand the logged-in account to the payment plugin once both SDKs are ready
                if (Skynet.paySdkInitFinish && Skynet.sdkLoginFinish && !Skynet.paySdkLogin) {
                    UserInterface userInterface = (UserInterface) PluginManager.getDefault(null).findPlugin("user");
                    LedouPaymentInterface paymentInterface = (LedouPaymentInterface) PluginManager.getDefault(null).findPlugin("pay_ledou");
                    paymentInterface.setAccountInfo(owner.activity
                            , SkynetCache.get().getAccessToken()
                            , SkynetCache.get().getTokenSecret()
                            , (String) userInterface.getExtendValue("LAST_LOGIN_USER_ID")
                            , (String) userInterface.getExtendValue("GID"));
                    // Setting this flag makes the handoff run at most once while the flag stays
                    // true.
                    Skynet.paySdkLogin = true;
                }

                Set<Map.Entry<String, JsonElement>> set = data.entrySet();
                Bundle bundle = new Bundle();
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, JsonElement> entry = (Map.Entry<String, JsonElement>) iterator.next();
                    // getAsString throws for nested objects or arrays, so each field must be a
                    // primitive; a key seen twice keeps the later value.
                    bundle.putString(entry.getKey(), entry.getValue().getAsString());
                }
                owner.listener.onUserLoggedIn(bundle);
            } else {
                owner.listener.onLoginCanceled();
            }
        }
    }
}
