/*
 * Asks the "vip" plugin for all privileges and passes the result to an optional callback. On OK
 * the plugin's message is passed on. On any other status the callback receives the status enum
 * name instead of a message. There is no try block, so a failed lookup or cast propagates to
 * whoever runs the task.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.VipInterface;

final class GetAllPrivilegeTask implements Runnable {
    final Skynet.SkynetCallBack cb;

    GetAllPrivilegeTask(Skynet.SkynetCallBack callback) {
        this.cb = callback;
    }

    public final void run() {
        VipInterface vipModule = (VipInterface) PluginManager.getDefault(null).findPlugin("vip");
        vipModule.getAllPrivilege(new PluginResultHandler() {
            @Override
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
