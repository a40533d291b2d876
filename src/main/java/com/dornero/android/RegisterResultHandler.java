/*
 * Receives the register reply. When the RegisterRunnable has a callback, it posts a
 * RegisterResultRunnable to Skynet.sMainHandler rather than calling the callback directly from
 * this method.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class RegisterResultHandler implements PluginResultHandler {

	final RegisterRunnable runnable;
	RegisterResultHandler(RegisterRunnable runnable) {
		this.runnable = runnable;
	}
	
	@Override
	public void onHandlePluginResult(PluginResult pluginResult) {
		if (runnable.cb != null) {
			Skynet.sMainHandler.post(new RegisterResultRunnable(this, pluginResult));
		}
	}
	
	
}
