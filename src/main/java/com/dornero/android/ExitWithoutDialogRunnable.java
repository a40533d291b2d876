/*
 * Confirms an exit to the ShowExitTask callback without showing any dialog, and does nothing when
 * that callback is null.
 */
package com.dornero.android;

class ExitWithoutDialogRunnable implements Runnable {
    final ShowExitTask task;

    ExitWithoutDialogRunnable(ShowExitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if(task.cb != null) {
            task.cb.onExitConfirmed();
        }
    }
}
