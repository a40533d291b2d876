package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class Skynet$8$1 implements PluginResultHandler {
	final Skynet$8 this$0;

	Skynet$8$1(Skynet$8 outer) {
		super();
		this.this$0 = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult pluginresult) {
		// With no callback nothing is posted; otherwise delivery moves to the main thread via
		// sMainHandler.
		if (this.this$0.val$cb != null) {
			Skynet.sMainHandler.post(new Skynet$8$1$1(this, pluginresult));
		}
	}
}
