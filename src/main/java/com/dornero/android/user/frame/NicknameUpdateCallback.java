/*
 * Handles the server's answer to a nickname update. On success it writes the new nickname into the
 * account's player and the current user, marks the player as having a password, and reports OK
 * with code 0. On error it reports ERROR with the server's code and detail. With a null handler,
 * the local update still happens but nothing is reported.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class NicknameUpdateCallback implements ResponseCallback
{
    final PluginResultHandler handler;
    final String nickname;
    final UserPlugin plugin;

    NicknameUpdateCallback(UserPlugin plugin, String nickname, PluginResultHandler handler)
    {
        this.plugin = plugin;
        this.nickname = nickname;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(Object response)
    {
        plugin.account.player.nickname = nickname;
        plugin.account.player.has_password = true;
        plugin.user.username = nickname;
        if(handler != null)
        {
            PluginResult result = new PluginResult(PluginResult.Status.OK, plugin.makeResp(0, "ok", null));
            handler.onHandlePluginResult(result);
        }
    }

    @Override
    public final void onError(ServerError error)
    {
        if(handler != null)
        {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, plugin.makeResp(error.err_code, error.err_detail, null));
            handler.onHandlePluginResult(result);
        }
    }
}
