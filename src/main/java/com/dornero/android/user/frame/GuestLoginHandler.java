/*
 * Completes a guest login after a device token request. On OK with a Map payload it saves
 * token_key and token_secret, then loads account info through a WrappedAccountCallback around this
 * handler. On failure it sets loggedIn to false and reports code -1 to the plugin's loginListener,
 * which guestLogin sets to the listener it passes here.
 */
package com.dornero.android.user.frame;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

import java.util.Map;

class GuestLoginHandler implements PluginResultHandler {
	final UserPlugin plugin;
	final UserInterface.LoginListener listener;

	public GuestLoginHandler(UserPlugin plugin, UserInterface.LoginListener listener) {
		this.plugin = plugin;
		this.listener = listener;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (result.getStatus() == PluginResult.Status.OK) {
			if (result.getRawMessage() instanceof Map<?, ?>) {
				@SuppressWarnings("unchecked")
				Map<String, Object> tokenData = (Map<String, Object>)result.getRawMessage();
				String token  = (String)tokenData.get("token_key");
				String secret = (String)tokenData.get("token_secret");
				plugin.saveToken(token, secret);
				plugin.getAccountInfo(new WrappedAccountCallback(this), true);
	        }
		} else {
			// 游客登录失败
    		plugin.loggedIn = false;
    		if (plugin.loginListener != null) {
    			plugin.loginListener.onError(-1, "guest login failed");
    		}
		}
	}
}
