package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class Skynet$83$1 implements PluginResultHandler {
	final Skynet$83 this$0;

	Skynet$83$1(Skynet$83 outer) {
		super();
		this.this$0 = outer;
	}

	/**
	 * The forum result is ignored in every case.
	 */
	@Override
	public void onHandlePluginResult(PluginResult pluginresult) {
	}
}
