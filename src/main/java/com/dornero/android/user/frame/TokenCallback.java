/*
 * Turns the outcome of a device token request into a PluginResult for every handler registered on
 * the DevicePlugin. Success carries status OK and a map with token_key and token_secret. Failure
 * carries status ERROR with no data, and the event is reported only after all handlers have been
 * notified.
 */
package com.dornero.android.user.frame;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.TokenRequest;
import com.s1.lib.plugin.PluginResult;

import java.util.HashMap;
import java.util.Map;

final class TokenCallback implements TokenRequest.Callback {
	
	final DevicePlugin plugin;
	
	TokenCallback(DevicePlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onSuccess(String tokenKey, String tokenSecret) {

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("token_key", tokenKey);
		data.put("token_secret", tokenSecret);
		PluginResult result = new PluginResult(
				PluginResult.Status.OK, data);

		plugin.notifyHandlers(result);
	}

	@Override
	public void onError(ServerError error) {
		PluginResult result = new PluginResult(
				PluginResult.Status.ERROR);
		plugin.notifyHandlers(result);
		CalbeDexAPI.onActionReportEvent(Integer.valueOf(120005));
	}
}
