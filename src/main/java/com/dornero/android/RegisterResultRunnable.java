/*
 * Runs through Skynet.sMainHandler and maps the stored PluginResult to the register callback. It
 * is posted only when cb is non-null, so it calls cb unchecked: OK gives onSucceeded and any other
 * status gives onFailed with the message.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;

class RegisterResultRunnable implements Runnable {

	final RegisterResultHandler handler;
	final PluginResult result;
	
	RegisterResultRunnable(RegisterResultHandler handler, PluginResult result) {
		this.handler = handler;
		this.result = result;
	}
	
	@Override
	public void run() {
		if (result.getStatus() == PluginResult.Status.OK) {
			handler.runnable.cb.onSucceeded();
		} else {
			handler.runnable.cb.onFailed(result.getMessage());
		}
	}
}
