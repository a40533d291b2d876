/*
 * Turns the server's reply to an avatar upload into a single true or false completion report to
 * the native side.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.ResponseCallback;

final class AvatarUploadCallback implements ResponseCallback {
    @Override
    public void onSuccess(Object result) {
        P2pUserNative.onAvatarUploadCompleted(true);
    }

    @Override
    public void onError(ServerError error) {
        P2pUserNative.onAvatarUploadCompleted(false);
    }
}
