/*
 * Completes a login once the open ID and session ID arrive. It marks the plugin logged in, builds
 * its User from the player passed in plus the open ID, starts the plugins that depend on login,
 * and gives the listener a JSON string with session and user details. On failure it marks the
 * plugin logged out and passes the error code and detail to the listener.
 */
package com.dornero.android.user.frame;

import android.util.Log;

import com.google.gson.JsonObject;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.dornero.android.user.frame.bean.Player;
import com.dornero.android.user.frame.bean.SocialLoginId;

final class LoginSessionCallback implements ResponseCallback {
    final UserPlugin plugin;
    final Player player;
    final UserInterface.LoginListener listener;
    
	LoginSessionCallback(UserPlugin plugin, Player player,
			UserInterface.LoginListener listener) {
		this.plugin = plugin;
		this.player = player;
		this.listener = listener;
	}

	@Override
    public final void onSuccess(Object result) {
        if (SkynetConfig.DEBUG_VERSION) {
            Log.i("UserPlugin", "Open id & session id are got.");
        }
        plugin.loggedIn = true;
        // The cast holds because OpenSessionRequest asks Http to parse the reply as SocialLoginId.
        SocialLoginId loginId = (SocialLoginId)result;
        plugin.user = new UserPlugin.User();
        plugin.user.avatarUrl = player.avatar_url;
        plugin.user.username = player.nickname;
        plugin.user.userID = player.id;
        plugin.user.openID = loginId.openid;
        // Dependent plugins are started before the listener hears of completion, so they already
        // see the new user.
        plugin.invokeLoginDependedPlugins();
        JsonObject data = new JsonObject();
        data.addProperty("extra_info", plugin.extraInfo);
        // plugin.account and its game must already be set, or this line throws.
        data.addProperty("game_id", plugin.account.game.id);
        data.addProperty("open_id", loginId.openid);
        data.addProperty("session_id", loginId.sessionid);
        data.addProperty("user_name", plugin.user.username);
        data.addProperty("user_id", plugin.user.userID);
        data.addProperty("avatar_url", plugin.user.avatarUrl);
        if (listener != null) {
            listener.onComplete(data.toString());
        }
    }

    @Override
    public final void onFailure(ServerError error) {
        plugin.loggedIn = false;
        if (listener != null) {
            listener.onError(error.err_code, error.err_detail);
        }
    }
    
}
