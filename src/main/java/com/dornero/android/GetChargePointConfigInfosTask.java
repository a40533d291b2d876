/*
 * Fetches charge point configuration from the "skynet_base" plugin, passing the caller's extras
 * map, and sends the outcome to an optional callback. Both outcomes carry the plugin's message: OK
 * goes to onSucceeded, and every other status goes to onFailed. Exceptions from the lookup or the
 * call are not caught here.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

final class GetChargePointConfigInfosTask implements Runnable {

    /**
     * Given to the plugin as is. The map may be null, and its contents are not checked.
     */
    final Map extras;
    final Skynet.SkynetCallBack cb;

    GetChargePointConfigInfosTask(Map extras, Skynet.SkynetCallBack skynetCallBack) {
        this.extras = extras;
        this.cb = skynetCallBack;
    }

    @Override
    public final void run() {
        InitializeInterface pi = (InitializeInterface) PluginManager.getDefault(null).findPlugin("skynet_base");
        pi.getChargePointConfigInfos(extras, new PluginResultHandler() {
            @Override
            public final void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() == PluginResult.Status.OK) {
                    if (cb != null)
                        cb.onSucceeded(result.getMessage());
                } else {
                    if (cb != null)
                        cb.onFailed(result.getMessage());
                }
            }
        });
    }
}
