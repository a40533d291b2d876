/*
 * Sends a user update to the "user" plugin with the new nickname, the new password and the old
 * password, in that order. The reply reaches cb through UpdateUserResultHandler and
 * Skynet.sMainHandler, and is dropped when cb is null.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

final class UpdateUserRunnable implements Runnable {

	final String newNickName;
	final String newPwd;
	final String oldPwd;
	final Skynet.CallBack cb;
	
	UpdateUserRunnable(String newNickName, String newPwd, String oldPwd, Skynet.CallBack cb) {
		this.newNickName = newNickName;
		this.newPwd = newPwd;
		this.oldPwd = oldPwd;
		this.cb = cb;
	}
	
	@Override
	public final void run() {
		PluginManager pluginManager = PluginManager.getDefault(null);
		UserInterface userPlugin = (UserInterface)pluginManager.findPlugin("user");
		UpdateUserResultHandler handler = new UpdateUserResultHandler(this);
		userPlugin.updateUser(newNickName, newPwd, oldPwd, handler);
	}
	
	
}
