/*
 * Stands in for the SDK's UC channel plugin ("uc"), over that channel's SDK. This build is published on Google Play,
 * not in the channel's store, so the channel's SDK is present but not in use: it shows no exit dialog of its own (exit
 * answers false, and the caller goes on to the next one).
 */
package com.dornero.android.uc;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.UCInterface;

public final class UC extends Plugin implements UCInterface {

    @Override
    protected void onInitialize(Context appContext) {
    }

    @Override
    public boolean exit(Activity act, PluginResultHandler callback) {
        return false;
    }
}
