/*
 * Stands in for the SDK's Baidu Duoku channel plugin ("baidu_dk"), over that channel's SDK. This build is published
 * on Google Play, not in the channel's store, so the channel's SDK is present but not in use: it shows no exit dialog
 * of its own (exit answers false, and the caller goes on to the next one) and no pause page when the game pauses.
 */
package com.dornero.android.baidu.dk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.BaiduDKInterface;

public final class Duoku extends Plugin implements BaiduDKInterface {

    @Override
    protected void onInitialize(Context appContext) {
    }

    @Override
    public void onGamePause(Activity act) {
        Log.i("Duoku", "game paused: the channel is not in use, no pause page");
    }

    @Override
    public boolean exit(Activity act, PluginResultHandler callback) {
        return false;
    }
}
