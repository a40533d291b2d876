package com.dornero.android;

/**
 * Confirms exit on the main thread when the SDK exit view is turned off; tolerates a null
 * callback.
 */
class Skynet$13$1 implements Runnable {
    final Skynet$13 this$0;

    Skynet$13$1(Skynet$13 task) {
        this$0 = task;
    }

    @Override
    public void run() {
        if(this$0.val$cb != null) {
            this$0.val$cb.onExitConfirmed();
        }
    }
}
