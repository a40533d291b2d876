/*
 * Handles the server's answer to a post upload. A response counts as a success only when its JSON
 * has result.success true; then a tracking event is reported for types 1 and 3, and the listener
 * gets OK, otherwise ERROR. A server error either restarts the post or is reported.
 */
package com.dornero.android.sns;

import android.app.Activity;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

import org.json.JSONObject;

final class TokenSendCallback implements ResponseCallback {
	final SnsPlugin plugin;
	final int snsType;
	final PluginResultHandler listener;
	final Activity activity;
	final String message;
	final byte[] image;
	final String[] keys;
	final String[] values;

	TokenSendCallback(SnsPlugin plugin, int snsType, PluginResultHandler listener,
					  Activity activity, String message, byte[] image, String[] keys, String[] values) {
		this.plugin = plugin;
		this.snsType = snsType;
		this.listener = listener;
		this.activity = activity;
		this.message = message;
		this.image = image;
		this.keys = keys;
		this.values = values;
	}

	@Override
	public final void onSuccess(Object result) {
		// success stays false when parsing throws, for example on a body with no result object, so
		// malformed JSON ends as ERROR "json error".
		boolean success = false;
		String response = (String) result;
		try {
			success = new JSONObject(response).getJSONObject("result").getBoolean("success");
		} catch (Exception e) {
		}
		if (success) {
			if (this.snsType == 1) {
				CalbeDexAPI.onActionReportEvent(Integer.valueOf(160056));
			} else if (this.snsType == 3) {
				CalbeDexAPI.onActionReportEvent(Integer.valueOf(160058));
			}
			this.listener.onHandlePluginResult(new PluginResult(Status.OK));
		} else {
			this.listener.onHandlePluginResult(new PluginResult(Status.ERROR, "json error"));
		}
	}

	@Override
	public final void onError(ServerError e) {
		// Error code 2001 clears the stored token and starts a fresh send, whose result the
		// listener gets; any other error is reported.
		if (e.err_code == 2001) {
			// Clearing before resending makes sendSns request a new token, and each further 2001
			// response repeats this cycle.
			this.plugin.clearSnsToken(this.snsType);
			this.plugin.sendSns(this.activity, this.snsType, this.message, this.image, this.keys, this.values, this.listener);
		} else {
			this.listener.onHandlePluginResult(new PluginResult(Status.ERROR, e.toString()));
		}
	}
}
