package com.dornero.android.impl;

import android.content.DialogInterface;

import com.s1.lib.internal.SkynetCache;

/**
 * Exits the game: its activities finish (and the process ends where the config asks for it).
 */
final class ExitClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored: any button given this listener exits.
        SkynetCache.get().exitAndKillProcess(0);
    }
}
