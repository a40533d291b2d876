/*
 * A dialog button listener that dismisses the dialog whose button was pressed, whatever button it
 * was, and does nothing more.
 */
package com.dornero.android.impl;

import android.content.DialogInterface;

/**
 * Closes the init-config notice.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final SkynetPlugin plugin;

    ConfirmClickListener(SkynetPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
