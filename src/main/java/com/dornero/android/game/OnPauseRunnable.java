/*
 * Wraps a pause notification so that it can be posted as a Runnable. run casts the stored listener
 * to OnPauseListener and passes it the activity, so the listener must implement that interface or
 * run throws ClassCastException.
 */
package com.dornero.android.game;

import android.app.Activity;

import com.s1.lib.plugin.interfaces.OnPauseListener;
import com.s1.lib.plugin.interfaces.PluginInterface;

final class OnPauseRunnable implements Runnable {

    final GamePlugin plugin;
    final PluginInterface listener;
    final Activity activity;

    OnPauseRunnable(GamePlugin plugin, PluginInterface listener, Activity activity) {
        this.plugin = plugin;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ((OnPauseListener) listener).onPause(activity);
    }
}
