/*
 * Receives the HTTP response to a Sina list request and hands it to the plugin handler. A success
 * passes the response object through unchanged as an OK result, and a server error becomes an
 * ERROR result carrying the error's text.
 */
package com.dornero.android.sns;

import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class SnsListCallback implements ResponseCallback {
	final SnsPlugin plugin;
	final PluginResultHandler handler;

	SnsListCallback(SnsPlugin plugin, PluginResultHandler handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public final void onSuccess(Object response) {
		// A null handler silently drops the response.
		if (this.handler != null) {
			PluginResult result = new PluginResult(Status.OK, response);
			this.handler.onHandlePluginResult(result);
		}
	}

	@Override
	public final void onError(ServerError e) {
		if (this.handler != null) {
			PluginResult result = new PluginResult(Status.ERROR, e.toString());
			this.handler.onHandlePluginResult(result);
		}
	}
}
