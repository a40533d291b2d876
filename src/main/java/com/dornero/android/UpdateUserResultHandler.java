/*
 * Receives the "user" plugin's updateUser reply. When the UpdateUserRunnable has a callback, it
 * posts an UpdateUserResultRunnable to Skynet.sMainHandler instead of calling the callback here.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class UpdateUserResultHandler implements PluginResultHandler {

	final UpdateUserRunnable runnable;
		
		UpdateUserResultHandler(UpdateUserRunnable runnable) {
			this.runnable = runnable;
		}
		
		@Override
		public void onHandlePluginResult(PluginResult pluginResult) {
			if (runnable.cb != null) {
				Skynet.sMainHandler.post(new UpdateUserResultRunnable(this, pluginResult));
			}
		}
		
		
	}
