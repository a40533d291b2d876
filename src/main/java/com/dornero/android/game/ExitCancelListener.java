/*
 * Handles the exit dialog's negative button by reporting CANCEL to the caller's handler. With a
 * null handler the click does nothing beyond the dialog closing.
 */
package com.dornero.android.game;

import android.content.DialogInterface;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class ExitCancelListener implements DialogInterface.OnClickListener {
    final PluginResultHandler handler;
    final GamePlugin plugin;

    ExitCancelListener(GamePlugin g, PluginResultHandler h) {
        this.plugin = g;
        handler = h;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (handler != null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
        }
    }
}
