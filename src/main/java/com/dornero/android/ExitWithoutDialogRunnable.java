package com.dornero.android;

/**
 * Confirms exit on the main thread when the SDK exit view is turned off; tolerates a null
 * callback.
 */
class ExitWithoutDialogRunnable implements Runnable {
    final ShowExitTask this$0;

    ExitWithoutDialogRunnable(ShowExitTask task) {
        this$0 = task;
    }

    @Override
    public void run() {
        if(this$0.val$cb != null) {
            this$0.val$cb.onExitConfirmed();
        }
    }
}
