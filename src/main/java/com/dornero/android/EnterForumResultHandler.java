package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class EnterForumResultHandler implements PluginResultHandler {
	final EnterForumTask this$0;

	EnterForumResultHandler(EnterForumTask outer) {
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
