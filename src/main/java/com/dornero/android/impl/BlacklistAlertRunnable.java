package com.dornero.android.impl;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * On the UI thread: tells the player that a blacklisted app runs. The alert can't be cancelled; its one button
 * exits the game.
 */
final class BlacklistAlertRunnable implements Runnable {
    final String appName;
    final Activity activity;

    BlacklistAlertRunnable(String appName, Activity activity) {
        this.appName = appName;
        this.activity = activity;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The app name fills the message's placeholder; it is the app's label, or its package name
        // when it has none.
        builder.setMessage(String.format(AppBlacklistChecker.resourceManager.getString("dialog_blacklist_msg"), appName));
        // Back key and outside taps can't close it, so the exit button is the only way out.
        builder.setCancelable(false);
        builder.setPositiveButton(AppBlacklistChecker.resourceManager.getString("EXIT"), new ExitClickListener());
        // Shows a dialog on the activity, so this must run on the UI thread.
        builder.show();
    }
}
