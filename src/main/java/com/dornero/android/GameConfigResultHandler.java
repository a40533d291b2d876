package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

class GameConfigResultHandler implements PluginResultHandler {
	final GetGameConfigTask this$0;

	GameConfigResultHandler(GetGameConfigTask outer) {
		super();
		this.this$0 = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult pluginresult) {
		// The callback may be null; both branches check it before use.
		if (pluginresult.getStatus() == Status.OK) {
			if (this.this$0.val$cb != null) {
				this.this$0.val$cb.onSucceeded(pluginresult.getMessage());
			}
		} else if (this.this$0.val$cb != null) {
			// On failure the callback gets the status enum name, not the message, unlike the
			// success path.
			this.this$0.val$cb.onFailed(pluginresult.getStatus().name());
		}
	}
}
