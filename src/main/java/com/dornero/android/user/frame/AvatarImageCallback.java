/*
 * Receives avatar bytes loaded for a concise-info reply and passes them to the native side with
 * first argument 0 for that player. It saves the avatar URL as the last one into the parent's
 * preferences only when bytes arrived.
 */
package com.dornero.android.user.frame;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;

final class AvatarImageCallback implements AvatarLoader.AvatarLoadListener {
    final ConciseInfoCallback parent;
    final P2pUserNative.Consiseinfo info;

    AvatarImageCallback(ConciseInfoCallback parent, P2pUserNative.Consiseinfo info) {
        this.parent = parent;
        this.info = info;
    }

    @Override
    public void onAvatarLoaded(byte[] data) {
        if (SkynetConfig.DEBUG_VERSION)
            Log.i("p2p", "imageLoaded: " + (data != null ? data.length : 0));
        P2pUserNative.onUserAvatarGot(0, this.info.playerId, data);
        if (data != null) {
            this.parent.preferences.saveLastAvatar(this.info.avatarUrl);
        }
    }
}
