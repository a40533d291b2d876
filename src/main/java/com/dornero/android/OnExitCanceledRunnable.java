package com.dornero.android;

/**
 * Main-thread delivery of a cancelled exit.
 */
class OnExitCanceledRunnable implements Runnable {
    final OnExitResultHandler this$2;

    OnExitCanceledRunnable(OnExitResultHandler handler) {
        this$2 = handler;
    }

    @Override
    public void run() {
        this$2.this$1.val$cb.onExitCanceled();
    }
}
