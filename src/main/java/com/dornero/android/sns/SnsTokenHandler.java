/*
 * Receives the login plugin's answer to a token request and continues the post. On OK, the raw
 * message becomes the token for sendWithToken, along with the inputs captured at construction. Any
 * other status is forwarded unchanged to the caller's handler.
 */
package com.dornero.android.sns;

import android.app.Activity;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

class SnsTokenHandler implements PluginResultHandler {
	final SnsPlugin plugin;
	final Activity activity;
	final byte[] image;
	final String message;
	final int type;
	final String[] keys;
	final String[] values;
	final PluginResultHandler handler;

	SnsTokenHandler(SnsPlugin plugin,
				Activity activity, byte[] image, String message,
				int type, String[] keys, String[] values, PluginResultHandler handler) {
		this.plugin = plugin;
		this.activity = activity;
		this.image = image;
		this.message = message;
		this.type = type;
		this.keys = keys;
		this.values = values;
		this.handler = handler;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (result.getStatus() == Status.OK) {
			// The raw message must be a HashMap, or this cast throws ClassCastException.
			HashMap<String, Object> token = (HashMap<String, Object>) result.getRawMessage();
			this.plugin.sendWithToken(this.activity, token, this.image, this.message, this.type, this.keys, this.values, this.handler);
		} else {
			this.handler.onHandlePluginResult(result);
		}
	}
}
