/*
 * Relays the outcome of an archive upload to the handler kept on the GameArchiveUploader that
 * created this callback. Success gives OK with an empty string and failure gives ERROR with the
 * server error text, and both do nothing when that handler is null.
 */
package com.dornero.android.game;

import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;

final class GameArchiveUploadCallback implements ResponseCallback {

    final GameArchiveUploader uploader;

    GameArchiveUploadCallback(GameArchiveUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void onSuccess(Object result) {
        if (uploader.handler != null) {
            uploader.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, ""));
        }
    }

    @Override
    public final void onError(ServerError error) {
        if (uploader.handler != null) {
            uploader.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
        }
    }
}
