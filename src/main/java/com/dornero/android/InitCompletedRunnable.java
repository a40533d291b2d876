package com.dornero.android;

/**
 * Runs on the UI thread once the payment and base plugins were started; tells the game that the
 * SDK is ready.
 */
class InitCompletedRunnable implements Runnable {
    final PaymentInitResultHandler this$1;

    InitCompletedRunnable(PaymentInitResultHandler handler) {
        this$1 = handler;
    }

    @Override
    public void run() {
        this$1.this$0.val$inter.onSdkInitializeCompleted();
    }
}
