/*
 * Requests activity info from the "activity" plugin. It hands the plugin a
 * GetActivityInfoResultHandler that reads this runnable's callback when the reply arrives.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ActivityInterface;

final class GetActivityInfoRunnable implements Runnable {
	
	final Skynet.OnActivityInfoCallBack cb;
	GetActivityInfoRunnable(Skynet.OnActivityInfoCallBack cb) {
		this.cb = cb;
	}

	@Override
	public final void run() {
		// An exception from the lookup, the cast or the call is printed. It then reaches the
		// callback as its message, which may be null.
		try {
			PluginManager pluginManager = PluginManager.getDefault(null);
			ActivityInterface activityPlugin = (ActivityInterface) pluginManager.findPlugin("activity");
			GetActivityInfoResultHandler handler = new GetActivityInfoResultHandler(this);
			activityPlugin.getActivityInfo(handler);
		} catch (Exception e) {
			e.printStackTrace();
			if (cb != null) {
				cb.onFailed(e.getMessage());
			}
		}
	}
}
