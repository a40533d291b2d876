package com.dornero.android;

/**
 * Main-thread exit confirmation; tolerates a null callback.
 */
class ShowExitConfirmedRunnable implements Runnable {
    final ShowExitResultHandler this$1;

    ShowExitConfirmedRunnable(ShowExitResultHandler handler) {
        this$1 = handler;
    }

    @Override
    public void run() {
        if(this$1.this$0.val$cb != null) {
            this$1.this$0.val$cb.onExitConfirmed();
        }
    }
}
