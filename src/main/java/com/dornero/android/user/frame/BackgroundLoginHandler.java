/*
 * Completes a background login once a device token request returns. On OK with a Map payload it
 * saves token_key and token_secret, then loads account info through the plugin's shared
 * accountListener. On failure it clears loginInProgress, then either schedules a delayed retry
 * (init-time login) or answers and empties pendingHandlers under bgLoginLock.
 */
package com.dornero.android.user.frame;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

class BackgroundLoginHandler implements PluginResultHandler {
	final UserPlugin plugin;
	final boolean isFromInit;

	public BackgroundLoginHandler(UserPlugin plugin, boolean isFromInit) {
		this.plugin = plugin;
		this.isFromInit = isFromInit;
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
				plugin.getAccountInfo(plugin.accountListener, true);
			}
		} else {
			plugin.notifyLoginProcessStatus(false);
			if (isFromInit) {
				plugin.retryBgLogin();
			} else {
				synchronized (UserPlugin.bgLoginLock) {
					for (PluginResultHandler handler : plugin.pendingHandlers) {
						handler.onHandlePluginResult(result);
					}
					plugin.pendingHandlers.clear();
				}
			}
		}
	}
}
