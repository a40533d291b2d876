/*
 * Reports the avatar bytes for a player from a user-info reply to the native side, with first
 * argument 1, the value UserInfoCallback uses for the same lookup.
 */
package com.dornero.android.user.frame;

final class UserInfoAvatarCallback implements AvatarLoader.AvatarLoadListener {
    final UserInfoCallback parent;
    final P2pUserNative.Consiseinfo info;

    UserInfoAvatarCallback(UserInfoCallback parent, P2pUserNative.Consiseinfo info) {
        this.parent = parent;
        this.info = info;
    }

    @Override
    public void onAvatarLoaded(byte[] data) {
        P2pUserNative.onUserAvatarGot(1, this.info.playerId, data);
    }
}
