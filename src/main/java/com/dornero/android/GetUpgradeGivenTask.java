/*
 * Calls getUpgradeGiven on the "vip" plugin and sends the reply to an optional callback. OK sends
 * the plugin's message to onSucceeded. Any other status sends just the status name to onFailed.
 * Nothing here catches exceptions from the plugin lookup or the cast.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.VipInterface;

final class GetUpgradeGivenTask implements Runnable {
    final Skynet.SkynetCallBack cb;

    GetUpgradeGivenTask(Skynet.SkynetCallBack callback) {
        this.cb = callback;
    }

    public final void run() {
        VipInterface vipModule = (VipInterface) PluginManager.getDefault(null).findPlugin("vip");
        vipModule.getUpgradeGiven(new PluginResultHandler() {
            public final void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() == PluginResult.Status.OK) {
                    if (cb != null)
                        cb.onSucceeded(result.getMessage());
                } else {
                    if (cb != null)
                        cb.onFailed(result.getStatus().name());
                }
            }
        });
    }
}
