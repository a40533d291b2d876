/*
 * Asks the "vip" plugin to use the privilege with the given id and reports the outcome to an
 * optional listener. Exceptions from the lookup or the cast are not caught here.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.VipInterface;

final class UseVipPrivilegeTask implements Runnable {
    final String id;
    final Skynet.OnUsePrivilegeListener cb;

    UseVipPrivilegeTask(String id, Skynet.OnUsePrivilegeListener listener) {
        this.id = id;
        this.cb = listener;
    }

    @Override
    public final void run() {
        VipInterface pi = (VipInterface) PluginManager.getDefault(null).findPlugin("vip");
        pi.useVipPrivilege(this.id, new PluginResultHandler() {
            @Override
            public final void onHandlePluginResult(PluginResult result) {
                // Both branches hand back the same id, not the plugin's message, so the listener
                // can tell success from failure only by which method is called. For id "42", a
                // non-OK status calls onFailed("42").
                if (result.getStatus() == PluginResult.Status.OK) {
                    if (cb != null)
                        cb.onSucceeded(id);
                } else {
                    if (cb != null)
                        cb.onFailed(id);
                }
            }
        });
    }
}
