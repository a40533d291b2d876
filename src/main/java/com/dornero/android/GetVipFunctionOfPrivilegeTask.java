/*
 * Calls getVipFunctionOfPrivilege on the "vip" plugin and passes the result to an optional
 * callback. Success uses the raw message object rather than getMessage, and failure reports the
 * status enum name.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.VipInterface;

final class GetVipFunctionOfPrivilegeTask implements Runnable {
    final Skynet.SkynetCallBack cb;

    GetVipFunctionOfPrivilegeTask(Skynet.SkynetCallBack callback) {
        this.cb = callback;
    }

    @Override
    public final void run() {
        VipInterface pi = (VipInterface) PluginManager.getDefault(null).findPlugin("vip");
        pi.getVipFunctionOfPrivilege(new PluginResultHandler() {
            @Override
            public final void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() == PluginResult.Status.OK) {
                    // The raw message must be a String or null. Any other type makes this cast
                    // throw inside the handler, before the callback is reached.
                    String privilege = (String) result.getRawMessage();
                    if (cb != null)
                        cb.onSucceeded(privilege);
                } else {
                    if (cb != null)
                        cb.onFailed(result.getStatus().name());
                }
            }
        });
    }
}
