package com.dornero.android;

import com.google.gson.Gson;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Reads a page of Sina users from the sns plugin's answer for the game's callback; any other
 * status is a failure with the plugin's message.
 */
final class SnsPluginResultHandler implements PluginResultHandler {
    /**
     * A null callback drops the result before the status is read.
     */
    final Skynet.SinaCallback callback;

    SnsPluginResultHandler(Skynet.SinaCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if (callback == null) {
            return;
        }
        if (result.getStatus() == PluginResult.Status.OK) {
            // The message is parsed as JSON into SinaUsers; malformed JSON throws out of this
            // method and never reaches onFailed.
            callback.onSinaUsersGot(new Gson().fromJson(result.getMessage(), Skynet.SinaUsers.class));
        } else {
            callback.onFailed(result.getMessage());
        }
    }
}
