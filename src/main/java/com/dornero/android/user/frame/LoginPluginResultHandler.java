/*
 * Receives the result of a login plugin opened from a RegisterFrame. An OK result whose raw
 * message is a map passes its token_key and token_secret to the plugin and closes the frame's
 * dialog. Other statuses and non-map messages change nothing.
 */
package com.dornero.android.user.frame;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

class LoginPluginResultHandler implements PluginResultHandler {

	LoginPluginResultHandler(final RegisterFrame parent) {
		this.owner = parent;
	}

	@Override
	public void onHandlePluginResult(final PluginResult result) {
		if (result.getStatus() == PluginResult.Status.OK) {
			if (((result.getRawMessage() instanceof Map) || (result
					.getRawMessage() instanceof HashMap))) {
				final Map<String, String> map = (Map<String, String>) result
						.getRawMessage();
				final String tokenKey = map.get("token_key");
				final String tokenSecret = map.get("token_secret");

				owner.plugin.onPluginTokenGot(tokenKey, tokenSecret);
				// Any exception from dismissing is swallowed; the token has already been passed on
				// by this point.
				try {
					owner.dialog.dismiss();
				} catch (Exception ex) {
				}
			}

		} else if (result.getStatus() == PluginResult.Status.CANCEL) {

		}

	}

	final RegisterFrame owner;
}
