/*
 * Handles the concise-info reply for one user. On success it starts loading the avatar at the
 * returned URL, and an AvatarImageCallback reports the bytes and saves the URL through this
 * object's preferences. On error it reports a null avatar, with first argument 0, for the
 * requested user id.
 */
package com.dornero.android.user.frame;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.ResponseCallback;

final class ConciseInfoCallback implements ResponseCallback {
    final UserPreferences preferences;
    /**
     * Read only on error, since the success path takes the player id from the reply.
     */
    final long userId;

    ConciseInfoCallback(UserPreferences preferences, long userId) {
        this.preferences = preferences;
        this.userId = userId;
    }

    @Override
    public void onSuccess(Object result) {
        P2pUserNative.Consiseinfo consiseinfo = (P2pUserNative.Consiseinfo) result;
        if (SkynetConfig.DEBUG_VERSION)
            Log.i("p2p", "after consiseinfo, avatar_url=" + consiseinfo.avatarUrl);
        P2pUserNative.avatarLoader.loadAvatar(consiseinfo.avatarUrl, new AvatarImageCallback(this,
                consiseinfo));
    }

    @Override
    public void onError(ServerError error) {
        P2pUserNative.onUserAvatarGot(0, this.userId, null);
    }
}
