/*
 * Completes a social login once the server returns an open id and session id. On success it marks
 * the plugin logged in and replaces the current user with one built from the stored player and the
 * open id. It then starts the plugins that depend on a login and sends the login handler an OK
 * result holding a JSON object of the login data. On error it shows a toast, clears the logged-in
 * flag and sends a bare ERROR result.
 */
package com.dornero.android.user.frame;

import android.util.Log;

import com.google.gson.JsonObject;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.dornero.android.user.frame.bean.Player;
import com.dornero.android.user.frame.bean.SocialLoginId;

final class SocialLoginCallback implements ResponseCallback
{
    final UserPlugin plugin;
    final Player player;

    SocialLoginCallback(UserPlugin plugin, Player player)
    {
        this.plugin = plugin;
        this.player = player;
    }

    @Override
    public final void onSuccess(Object response)
    {
        if(SkynetConfig.DEBUG_VERSION)
            Log.i("UserPlugin", "Open id & session id are got.");
        plugin.loggedIn = true;
        SocialLoginId id = (SocialLoginId)response;
        // The user is replaced before invokeLoginDependedPlugins runs and before the JSON below
        // reads its fields.
        plugin.user = new UserPlugin.User();
        plugin.user.avatarUrl = player.avatar_url;
        plugin.user.username = player.nickname;
        plugin.user.userID = player.id;
        plugin.user.openID = id.openid;
        plugin.invokeLoginDependedPlugins();
        JsonObject data = new JsonObject();
        data.addProperty("extra_info", plugin.extraInfo);
        data.addProperty("game_id", plugin.account.game.id);
        data.addProperty("open_id", id.openid);
        data.addProperty("session_id", id.sessionid);
        data.addProperty("user_name", plugin.user.username);
        data.addProperty("user_id", plugin.user.userID);
        data.addProperty("avatar_url", plugin.user.avatarUrl);
        PluginResult result = new PluginResult(PluginResult.Status.OK, data);
        if(plugin.loginHandler != null)
            plugin.loginHandler.onHandlePluginResult(result);
    }

    @Override
    public final void onError(ServerError error)
    {
        plugin.makeToast(error.toString());
        plugin.loggedIn = false;
        if(plugin.loginHandler != null)
        {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR);
            plugin.loginHandler.onHandlePluginResult(result);
        }
    }
}
