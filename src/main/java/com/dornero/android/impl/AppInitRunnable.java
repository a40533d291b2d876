package com.dornero.android.impl;

import android.app.Activity;

import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnAppInitListener;

/**
 * Tells one plugin that listens for the app's start that the SDK has started, with the game's activity.
 */
final class AppInitRunnable implements Runnable {
    final SkynetPlugin plugin;
    final PluginInterface listener;
    final Activity activity;

    AppInitRunnable(SkynetPlugin plugin, PluginInterface listener, Activity activity) {
        this.plugin = plugin;
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * The cast assumes the listener implements OnAppInitListener; any other plugin throws
     * ClassCastException here.
     */
    @Override
    public final void run() {
        ((OnAppInitListener) listener).onAppInit(activity);
    }
}
