package com.dornero.android;

/**
 * Main-thread delivery of a confirmed exit.
 */
class OnExitConfirmedRunnable implements Runnable {
    final OnExitResultHandler this$2;

    OnExitConfirmedRunnable(OnExitResultHandler handler) {
        this$2 = handler;
    }

    @Override
    public void run() {
        this$2.this$1.val$cb.onExitConfirmed();
    }
}
