/*
 * Posted by UpdateUserResultHandler only when cb is non-null, so it calls cb unchecked. OK status
 * gives onSucceeded, and any other status gives onFailed with the result's message.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;

class UpdateUserResultRunnable implements Runnable {

	final UpdateUserResultHandler handler;
	final PluginResult result;
	
	UpdateUserResultRunnable(UpdateUserResultHandler handler, PluginResult result) {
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
