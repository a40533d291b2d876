/*
 * Maps the feedback request's outcome to a plugin result: OK with no payload on success, ERROR
 * with the error's string form on failure. A null handler silently drops both outcomes.
 */
package com.dornero.android.game;

import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class FeedbackResultCallback implements ResponseCallback {
    final PluginResultHandler handler;
    final GamePlugin plugin;

    FeedbackResultCallback(GamePlugin parent, PluginResultHandler h) {
        this.plugin = parent;
        handler = h;
    }

    @Override
    public final void onSuccess(Object result) {
        if (handler != null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
        }
    }

    @Override
    public final void onFailure(ServerError error) {
        if (handler != null) {
            // The error is passed as text rather than as the ServerError object.
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
        }
    }
}
