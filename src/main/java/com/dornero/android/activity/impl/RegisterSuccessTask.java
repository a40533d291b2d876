/*
 * Reports a successful registration as OK with no payload; RegisterCallback posts it only when its
 * handler is non-null.
 */
package com.dornero.android.activity.impl;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;

final class RegisterSuccessTask implements Runnable {
	
	final RegisterCallback callback;

	RegisterSuccessTask(RegisterCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
			callback.handler.onHandlePluginResult(new PluginResult(Status.OK));
	}

}
