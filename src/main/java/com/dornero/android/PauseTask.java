/*
 * Forwards an activity pause in a fixed order. The tracking API's onPause runs first, then the
 * activity is stored in the cache, then the "norm" game plugin and the payment plugin are paused.
 */
package com.dornero.android;

import android.app.Activity;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;

final class PauseTask implements Runnable {
	final Activity activity;

	PauseTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		GameInterface gameNorm = null;
		LedouPaymentInterface payLedou = null;
		CalbeDexAPI.onPause();
		// The activity is stored as the cache's current activity even while pausing, the same call
		// ResumeTask makes.
		SkynetCache.get().setCurrentActivity(this.activity);
		// Each plugin has its own catch, so a failure in "norm" does not skip the "pay_ledou" pause.
		try {
			gameNorm = (GameInterface)PluginManager.getDefault(null).findPlugin("norm");
			gameNorm.onPause(this.activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			payLedou = (LedouPaymentInterface)PluginManager.getDefault(null).findPlugin("pay_ledou");
			payLedou.onPause(this.activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
