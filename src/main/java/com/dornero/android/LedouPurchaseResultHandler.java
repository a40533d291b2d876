/*
 * Turns a purchase result into PurchaseCallback calls. On OK it reports the identifier read from
 * the raw JSON message; otherwise it reports the stored product identifier with the error text or
 * null. A null cb ignores the result.
 */
package com.dornero.android;

import com.google.gson.JsonObject;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class LedouPurchaseResultHandler implements PluginResultHandler {
    final Skynet.PurchaseCallback cb;
    final String productIdentifier;

    LedouPurchaseResultHandler(Skynet.PurchaseCallback cb, String productIdentifier) {
        this.cb = cb;
        this.productIdentifier = productIdentifier;
    }

    @Override
    public final void onHandlePluginResult(PluginResult pluginResult) {
        if(PluginResult.Status.OK == pluginResult.getStatus()) {
            if(this.cb != null) {
                // On success the identifier comes from the message, not from productIdentifier.
                this.cb.onPurchaseSucceeded(((JsonObject)pluginResult.getRawMessage()).get("identifier").getAsString());
            }
        }
        else if(this.cb != null) {
            JsonObject rawMessage = (JsonObject)pluginResult.getRawMessage();
            String errorMessage = null;
            // errorMessage stays null when error is absent, JSON null or not readable as a string;
            // a failed conversion is printed and not rethrown.
            if(rawMessage.has("error")) {
                if(rawMessage.get("error") != null) {
                    if(!rawMessage.get("error").isJsonNull()) {
                        try {
                            errorMessage = rawMessage.get("error").getAsString();
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            this.cb.onPurchaseFailed(this.productIdentifier, errorMessage);
        }
    }
}
