/*
 * Forwards a game-pause event for the given Activity to the plugin registered as "baidu_dk". The
 * plugin is looked up from the default PluginManager on each run.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.BaiduDKInterface;

final class GamePauseRunnable implements Runnable {
	
	final Activity activity;
	
	GamePauseRunnable(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		PluginManager pluginManager = PluginManager.getDefault(null);
		BaiduDKInterface im = (BaiduDKInterface)pluginManager.findPlugin("baidu_dk");
		im.onGamePause(activity);
	}
}
