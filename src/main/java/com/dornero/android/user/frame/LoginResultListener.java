/*
 * Receives the outcome of an SDK login started by UserPlugin.login with a numeric login type.
 * Errors and cancels set loggedIn to false and go to the plugin's loginListener. Completion saves
 * the token pair under that login type and requests account info with a BasicInfoCallback wrapping
 * this listener.
 */
package com.dornero.android.user.frame;

import com.s1.lib.plugin.leisure.interfaces.UserInterface;

import java.util.Map;

class LoginResultListener implements UserInterface.LoginListener {
	final UserPlugin plugin;
	final int loginType;
	final UserInterface.LoginListener listener;

	public LoginResultListener(UserPlugin plugin, int loginType,
			UserInterface.LoginListener listener) {
		this.plugin = plugin;
		this.loginType = loginType;
		this.listener = listener;
	}

	@Override
	public void onError(int errorCode, String errorMessage) {
		plugin.loggedIn = false;
		if (plugin.loginListener != null) {
			plugin.loginListener.onError(errorCode, errorMessage);
		}
	}

	@Override
	public void onComplete(Object result) {
		// result must be a Map holding String token_key and token_secret; anything else makes
		// these casts throw.
		@SuppressWarnings("unchecked")
		final Map<String, Object> tokenData = (Map<String, Object>)result;
		String token = (String)tokenData.get("token_key");
		String secret = (String)tokenData.get("token_secret");
		plugin.saveToken(loginType, token, secret);
		plugin.getAccountInfo(tokenData, new BasicInfoCallback(this));
	}

	@Override
	public void onCancel() {
		plugin.loggedIn = false;
		if (plugin.loginListener != null) {
			plugin.loginListener.onCancel();
		}
	}
}
