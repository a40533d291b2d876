/*
 * Delivers the app-exit notification to one plugin. GamePlugin.onExit only creates it for plugins
 * that implement OnAppExitListener, so the cast in run holds.
 */
package com.dornero.android.game;

import android.app.Activity;

import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnAppExitListener;

final class AppExitRunnable implements Runnable {
    final GamePlugin plugin;
    final PluginInterface listener;
    final Activity activity;

    AppExitRunnable(GamePlugin plugin, PluginInterface listener, Activity activity) {
        this.plugin = plugin;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ((OnAppExitListener)listener).onAppExit(activity);
    }
}
