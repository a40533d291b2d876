/*
 * Handles the exit dialog's positive button: it starts the exit notifications through
 * GamePlugin.onExit, then reports OK to the handler if one was given.
 */
package com.dornero.android.game;

import android.app.Activity;
import android.content.DialogInterface;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
    final PluginResultHandler handler;
    final Activity activity;
    final GamePlugin plugin;

    ExitConfirmListener(GamePlugin g, Activity a, PluginResultHandler h) {
        this.plugin = g;
        activity = a;
        handler = h;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // call this to notify the listeners of the plugin
        // that we are ready to exit.
        plugin.onExit(activity);
        // A null handler is allowed; the exit listeners are still notified.
        if (handler != null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
        }
    }
}
