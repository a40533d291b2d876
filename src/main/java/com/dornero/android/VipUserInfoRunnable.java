/*
 * Requests VIP info from the "vip" plugin. VipUserInfoResultHandler decodes the reply and calls
 * callback, and stays silent when callback is null.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.VipInterface;

final class VipUserInfoRunnable implements Runnable {
    final Skynet.OnVipUserInfo callback;

    VipUserInfoRunnable(Skynet.OnVipUserInfo callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        PluginManager pm = PluginManager.getDefault(null);
        VipUserInfoResultHandler vuirh = new VipUserInfoResultHandler(this);
        VipInterface vipInterface = (VipInterface)pm.findPlugin("vip");
        vipInterface.getVipInfo(vuirh);
    }
}
