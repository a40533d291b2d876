/*
 * Calls getEverydayGiven on the "vip" plugin and passes the reply to an optional callback. OK
 * passes the plugin's message to onSucceeded, and any other status passes only the status name to
 * onFailed. Exceptions from the lookup or the cast are not caught here.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.VipInterface;

final class GetEverydayGivenTask implements Runnable {
    final Skynet.SkynetCallBack cb;

    GetEverydayGivenTask(Skynet.SkynetCallBack callback) {
        this.cb = callback;
    }

    public final void run() {
        VipInterface vipModule = (VipInterface) PluginManager.getDefault(null).findPlugin("vip");
        vipModule.getEverydayGiven(new PluginResultHandler() {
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
