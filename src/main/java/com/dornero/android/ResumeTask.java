/*
 * Mirrors PauseTask for resume. It calls the tracking API's onResume, stores the activity as the
 * cache's current activity, then resumes the "norm" game plugin and the payment plugin.
 */
package com.dornero.android;

import android.app.Activity;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;

final class ResumeTask implements Runnable {
	final Activity activity;

	ResumeTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		GameInterface gameNorm = null;
		LedouPaymentInterface payLedou = null;
		CalbeDexAPI.onResume();
		// This is set before either plugin call, so it is updated even when both plugin calls
		// fail.
		SkynetCache.get().setCurrentActivity(this.activity);
		// Each plugin has its own catch, so a failing "norm" does not keep "pay_ledou" paused.
		try {
			gameNorm = (GameInterface)PluginManager.getDefault(null).findPlugin("norm");
			gameNorm.onResume(this.activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			payLedou = (LedouPaymentInterface)PluginManager.getDefault(null).findPlugin("pay_ledou");
			payLedou.onResume(this.activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
