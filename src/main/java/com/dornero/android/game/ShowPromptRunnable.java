/*
 * Shows the prompt dialog for the given activity; it is posted through runOnUiThread so the dialog
 * is built on the UI thread.
 */
package com.dornero.android.game;

import android.app.Activity;

final class ShowPromptRunnable implements Runnable {
    final Activity activity;
    final FlowPromptChecker owner;

    ShowPromptRunnable(FlowPromptChecker p, Activity a) {
        this.owner = p;
        activity = a;
    }

    @Override
    public final void run() {
        owner.showPromptDialog(activity);
    }
}
