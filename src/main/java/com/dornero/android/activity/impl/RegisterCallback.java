/*
 * Handles the registration reply; on success it copies the submitted name and phone into
 * currentActivity, so isRegisted turns true and score reports go through.
 */
package com.dornero.android.activity.impl;

import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResultHandler;

final class RegisterCallback implements ResponseCallback {

	final ActivityPlugin plugin;
	final String name;
	final String phone;
	final PluginResultHandler handler;
	
	RegisterCallback(ActivityPlugin plugin, String name, String phone,
			PluginResultHandler prh) {
		this.plugin = plugin;
		this.name = name;
		this.phone = phone;
		this.handler = prh;
	}

	@Override
	public final void onSuccess(Object data) {
		if(plugin.currentActivity != null){
			plugin.currentActivity.name = name;
			plugin.currentActivity.phone_number = phone;
		}
		// Tasks are posted only for a non-null handler, because RegisterSuccessTask and
		// RegisterErrorTask call it without checking.
		if(handler != null){
			plugin.post(new RegisterSuccessTask(this));
		}
    }

	@Override
	public final void onFailure(ServerError err) {
		if(handler != null){
			plugin.post(new RegisterErrorTask(this, err));
		}
    }

}
