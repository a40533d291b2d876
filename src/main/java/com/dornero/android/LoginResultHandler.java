package com.dornero.android;

import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Result handler for a login task: on a JSON object result it sends the fields to the owner's
 * listener.
 */
class LoginResultHandler implements PluginResultHandler {
    final LoginTask owner;

    LoginResultHandler(LoginTask owner) {
        this.owner = owner;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        // With no listener the result is dropped whole.
        if (owner.listener != null) {
            Object rawData = result.getRawMessage();
            // Any raw message that is not a JsonObject, null included, counts as a canceled login.
            if (rawData instanceof JsonObject) {
                JsonObject data = (JsonObject) rawData;
                Set<Map.Entry<String, JsonElement>> set = data.entrySet();
                Bundle bundle = new Bundle();
                Iterator<Map.Entry<String, JsonElement>> iterator = set.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, JsonElement> entry = iterator.next();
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
