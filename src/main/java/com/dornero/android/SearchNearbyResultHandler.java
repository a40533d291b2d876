package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class SearchNearbyResultHandler implements PluginResultHandler {
	final SearchNearbyTask this$0;

	SearchNearbyResultHandler(SearchNearbyTask outer) {
		super();
		this.this$0 = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult pluginresult) {
		// Called for every status with only the message; the callback must be non-null.
		this.this$0.val$cb.onCallback(pluginresult.getMessage());
	}
}
