/*
 * Reports a failed registration as ERROR with the ServerError text; it calls the handler without a
 * null check, relying on RegisterCallback to post it only when one exists.
 */
package com.dornero.android.activity.impl;

import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;

final class RegisterErrorTask implements Runnable {
	
	final RegisterCallback callback;
	final ServerError err;

	RegisterErrorTask(RegisterCallback callback, ServerError err) {
		this.callback = callback;
		this.err = err;
	}

	@Override
	public final void run() {
		callback.handler.onHandlePluginResult(new PluginResult(Status.ERROR,
				err.toString()));
	}

}
