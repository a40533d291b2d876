/*
 * Reports avatar bytes loaded for a known user id to the native side with first argument 0. Unlike
 * AvatarImageCallback it saves no URL, and null data is passed through as is.
 */
package com.dornero.android.user.frame;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;

final class UserAvatarImageCallback implements AvatarLoader.AvatarLoadListener {
    final long userId;

    UserAvatarImageCallback(long userId) {
        this.userId = userId;
    }

    @Override
    public void onAvatarLoaded(byte[] data) {
        if (SkynetConfig.DEBUG_VERSION)
            Log.i("p2p", "imageLoaded: " + (data != null ? data.length : 0));
        P2pUserNative.onUserAvatarGot(0, this.userId, data);
    }
}
