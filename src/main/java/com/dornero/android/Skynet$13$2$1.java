package com.dornero.android;

/**
 * Main-thread exit confirmation; tolerates a null callback.
 */
class Skynet$13$2$1 implements Runnable {
    final Skynet$13$2 this$1;

    Skynet$13$2$1(Skynet$13$2 handler) {
        this$1 = handler;
    }

    @Override
    public void run() {
        if(this$1.this$0.val$cb != null) {
            this$1.this$0.val$cb.onExitConfirmed();
        }
    }
}
