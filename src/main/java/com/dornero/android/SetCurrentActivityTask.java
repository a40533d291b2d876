/*
 * Records the given activity as current in two places: first the shared SkynetCache, then the
 * "pay_ledou" payment plugin.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;

final class SetCurrentActivityTask implements Runnable {
    final Activity activity;

    SetCurrentActivityTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Runs before the plugin lookup, so the cache is updated even if that lookup or cast later
        // throws.
        SkynetCache.get().setCurrentActivity(this.activity);
        LedouPaymentInterface pi = (LedouPaymentInterface) PluginManager.getDefault(null).findPlugin("pay_ledou");
        pi.setCurrentActivity(activity);
    }
}
