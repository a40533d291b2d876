package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class Skynet$85$1 implements PluginResultHandler {
	final Skynet$85 this$0;

	Skynet$85$1(Skynet$85 outer) {
		super();
		this.this$0 = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult pluginresult) {
		// Success and failure alike reach onCallback with just the message.
		this.this$0.val$cb.onCallback(pluginresult.getMessage());
	}
}
