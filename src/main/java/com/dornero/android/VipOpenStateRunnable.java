/*
 * Opens the open-VIP view of the "vip" plugin on the given activity with msg, passing null as the
 * third argument and a VipOpenStateResultHandler that reports the outcome back to callback.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.VipInterface;

final class VipOpenStateRunnable implements Runnable {
    final Skynet.VipOpenStateCallback callback;
    final Activity activity;
    final String msg;

    VipOpenStateRunnable(Activity activity, String msg, Skynet.VipOpenStateCallback callback) {
        this.activity = activity;
        this.msg = msg;
        this.callback = callback;
    }

    @Override
    public final void run() {
        PluginManager pm = PluginManager.getDefault(null);
        VipOpenStateResultHandler vhr = new VipOpenStateResultHandler(this);
        VipInterface vipInterface = (VipInterface)pm.findPlugin("vip");
        vipInterface.showOpenVipView(this.activity, this.msg, null, vhr);
    }
}
