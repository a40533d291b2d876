/*
 * Handles a user-info reply. On success it reports the nickname, then starts loading the avatar,
 * whose bytes UserInfoAvatarCallback reports. On error it reports a null nickname and a null
 * avatar for the requested id. Every report uses first argument 1.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.ResponseCallback;

final class UserInfoCallback implements ResponseCallback {
    final long userId;

    UserInfoCallback(long userId) {
        this.userId = userId;
    }

    @Override
    public void onSuccess(Object result) {
        P2pUserNative.Consiseinfo consiseinfo = (P2pUserNative.Consiseinfo) result;
        P2pUserNative.onUserInfo(1, consiseinfo.playerId, consiseinfo.nickname);
        P2pUserNative.avatarLoader.loadAvatar(consiseinfo.avatarUrl, new UserInfoAvatarCallback(this,
                consiseinfo));
    }

    @Override
    public void onError(ServerError error) {
        P2pUserNative.onUserInfo(1, this.userId, null);
        P2pUserNative.onUserAvatarGot(1, this.userId, null);
    }
}
