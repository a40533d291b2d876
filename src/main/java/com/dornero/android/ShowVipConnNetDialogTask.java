/*
 * Calls showVipConnNetDialog on the "vip" plugin for the given activity. There is no callback, so
 * the caller gets no result, and exceptions from the lookup or the call propagate.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.VipInterface;

final class ShowVipConnNetDialogTask implements Runnable {
    final Activity activity;

    ShowVipConnNetDialogTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        VipInterface vipInterface = (VipInterface) PluginManager.getDefault(null).findPlugin("vip");
        vipInterface.showVipConnNetDialog(activity);
    }
}
