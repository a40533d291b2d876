/*
 * Fetches a device token from the network and fans the result out to registered handlers.
 * requestToken adds the caller's handler to a lazily created list and starts a new token request.
 * That request's TokenCallback then calls notifyHandlers with an OK or ERROR result.
 */
package com.dornero.android.user.frame;

import android.content.Context;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.TokenRequest;
import com.s1.lib.internal.TokenRequestFactory;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.ArrayList;

public final class DevicePlugin {
	
	private static final String LOG_TAG = "Device";
	/**
	 * Handlers are not removed after a result, so each one also receives the results of later
	 * requests.
	 */
	ArrayList<PluginResultHandler> handlers;

	protected void notifyHandlers(PluginResult result) {
		if (handlers != null) {
			for (int i = 0; i < handlers.size(); i++) {
				PluginResultHandler handler = handlers.get(i);
				if (handlers != null) {
					handler.onHandlePluginResult(result);
				}
			}
		}
	}

	/**
	 * A null handler still starts a request; the result then reaches only handlers that are
	 * already registered.
	 */
	public final void requestToken(Context context,
			PluginResultHandler handler) {
		if (handler != null) {
			if (handlers == null) {
				handlers = new ArrayList<PluginResultHandler>();
			}
			handlers.add(handler);
		}

		fetchToken(context);
	}

	private void fetchToken(Context context) {
		if (SkynetConfig.DEBUG_VERSION) {
			Log.i(LOG_TAG, "begins to get token...");
		}
		// fetch token from net
		TokenRequest tokenRequest = TokenRequestFactory.create(context, 4);
		tokenRequest.setCallback(new TokenCallback(this));
		tokenRequest.start();
	}
}
