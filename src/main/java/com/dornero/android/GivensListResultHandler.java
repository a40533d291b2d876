/*
 * Passes the data string of a plugin reply to cb: onSucceeded on OK, onFailed otherwise, and
 * nothing when cb is null.
 */
package com.dornero.android;

import com.google.gson.JsonObject;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class GivensListResultHandler implements PluginResultHandler {
    final Skynet.SkynetCallBack cb;

    GivensListResultHandler(Skynet.SkynetCallBack cb) {
        this.cb = cb;
    }

    @Override
    public final void onHandlePluginResult(PluginResult pluginResult) {
        if(pluginResult.getStatus() == PluginResult.Status.OK) {
            if(this.cb != null) {
                // The raw message must be a JsonObject with a data member readable as a string, or
                // the cast or getAsString throws; the same holds on failure.
                this.cb.onSucceeded(((JsonObject)pluginResult.getRawMessage()).get("data").getAsString());
            }
        }
        else if(this.cb != null) {
            this.cb.onFailed(((JsonObject)pluginResult.getRawMessage()).get("data").getAsString());
        }
    }
}
