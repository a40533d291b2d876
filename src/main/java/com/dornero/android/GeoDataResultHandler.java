package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class GeoDataResultHandler implements PluginResultHandler {
	final GeoDataTask this$0;

	GeoDataResultHandler(GeoDataTask outer) {
		super();
		this.this$0 = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult pluginresult) {
		// Success and failure alike reach onCallback with just the message.
		this.this$0.val$cb.onCallback(pluginresult.getMessage());
	}
}
