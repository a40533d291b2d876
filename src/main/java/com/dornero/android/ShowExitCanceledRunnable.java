package com.dornero.android;

/**
 * Main-thread exit cancellation; tolerates a null callback.
 */
class ShowExitCanceledRunnable implements Runnable {
    final ShowExitResultHandler this$1;

    ShowExitCanceledRunnable(ShowExitResultHandler handler) {
        this$1 = handler;
    }

    @Override
    public void run() {
        if(this$1.this$0.val$cb != null) {
            this$1.this$0.val$cb.onExitCanceled();
        }
    }
}
