/*
 * Starts a VIP purchase through the "vip" plugin for the given activity and moth value, then
 * reports the result to an optional purchase callback. Success carries no data. Failure carries
 * only the result status name.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.VipInterface;

final class PurchaseVipTask implements Runnable {
    final Activity activity;
    /**
     * Passed to purchaseVip unchanged. No range or sign check is made here.
     */
    final int moth;
    final Skynet.PurchaseVipCallback cb;

    PurchaseVipTask(Activity activity, int moth, Skynet.PurchaseVipCallback cb) {
        this.activity = activity;
        this.moth = moth;
        this.cb = cb;
    }

    public final void run() {
        // Not wrapped in a try block, so a failed lookup or cast propagates to whoever runs the
        // task.
        VipInterface vipModule = (VipInterface) PluginManager.getDefault(null).findPlugin("vip");
        vipModule.purchaseVip(this.activity, this.moth, new PluginResultHandler() {
            public final void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() == PluginResult.Status.OK) {
                    if (cb != null)
                        cb.onPurchaseSucceeded();
                } else {
                    if (cb != null)
                        cb.onPurchaseFailed(result.getStatus().name());
                }
            }
        });
    }
}
