package com.dornero.android.game;

import android.content.DialogInterface;

import com.s1.lib.internal.SkynetCache;

/**
 * The "exit" button of the data-usage notice: the user does not agree, so the prompt is closed and
 * the game ends. The agree flag is not stored and the listener is not called.
 */
final class PromptExitClickListener implements DialogInterface.OnClickListener {
    final FlowPromptChecker owner;

    PromptExitClickListener(FlowPromptChecker p) {
        this.owner = p;
    }

    @Override
    public final void onClick(DialogInterface d, int w) {
        // A null dialog is skipped so the exit still happens.
        if (d != null) {
            d.dismiss();
        }
        // Finishes the game's activities; the process is killed only when the config asks for it.
        SkynetCache.get().exitAndKillProcess(0);
    }
}
