/*
 * Looks up the "skynet_base" plugin and asks it to check for updates with the caller's extras map.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

final class CheckUpdateRunnable implements Runnable {
    final Map extras;
    final Skynet.SkynetCallBack callback;

    CheckUpdateRunnable(Map extras, Skynet.SkynetCallBack callback) {
        this.extras = extras;
        this.callback = callback;
    }

    @Override
    public final void run() {
        PluginManager pm = PluginManager.getDefault(null);
        // The handler keeps this runnable so it can read callback once the plugin answers, which
        // may be after run has returned.
        CheckUpdateResultHandler ctrh = new CheckUpdateResultHandler(this);
        InitializeInterface i = (InitializeInterface)pm.findPlugin("skynet_base");
        i.checkUpdate(this.extras, ctrh);
    }
}
