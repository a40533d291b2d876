/*
 * Stands in for the SDK's Oppo channel plugin ("oppo"), over that channel's SDK. This build is published on Google
 * Play, not in the channel's store, so the channel's SDK is present but not in use: it shows no exit dialog of its own
 * (exit answers false, and the caller shows the SDK's default one).
 */
package com.dornero.android.oppo;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.OppoInterface;

public final class Oppo extends Plugin implements OppoInterface {

    @Override
    protected void onInitialize(Context appContext) {
    }

    @Override
    public boolean exit(Activity act, PluginResultHandler callback) {
        return false;
    }
}
