package com.dornero.android.game;

import android.app.Activity;

import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnAppExitListener;

/**
 * Casts without a check. GamePlugin.onExit creates this only after an instanceof OnAppExitListener
 * check.
 */
final class AppExitRunnable implements Runnable {
    final GamePlugin plugin;
    final PluginInterface p;
    final Activity activity;

    AppExitRunnable(GamePlugin g, PluginInterface pi, Activity a) {
        this.plugin = g;
        p = pi;
        activity = a;
    }

    @Override
    public final void run() {
        ((OnAppExitListener)p).onAppExit(activity);
    }
}
