/*
 * Submits a register request with the name and phone to the "activity" plugin.
 * RegisterResultHandler reads this runnable's cb when the reply comes, so a null cb means the
 * reply is ignored.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ActivityInterface;

final class RegisterRunnable implements Runnable {

	final String name;
	final String phone;
	final Skynet.CallBack cb;
	
	RegisterRunnable(String name, String phone, Skynet.CallBack cb) {
		this.name = name;
		this.phone = phone;
		this.cb = cb;
	}
	
	@Override
	public final void run() {
		PluginManager manager = PluginManager.getDefault(null);
		ActivityInterface activityPlugin = (ActivityInterface)manager.findPlugin("activity");
		RegisterResultHandler handler = new RegisterResultHandler(this);
		activityPlugin.register(name, phone, handler);
	}
	
}
