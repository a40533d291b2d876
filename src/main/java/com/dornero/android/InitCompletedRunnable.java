package com.dornero.android;

/**
 * Runs on the UI thread once the payment and base plugins were started; tells the game that the
 * SDK is ready.
 */
class InitCompletedRunnable implements Runnable {
    final PaymentInitResultHandler handler;

    InitCompletedRunnable(PaymentInitResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // inter is called without a null check; a null interface throws here on the UI thread.
        handler.task.inter.onSdkInitializeCompleted();
    }
}
