package com.dornero.android;

/**
 * Main-thread delivery of a confirmed exit.
 */
class Skynet$12$1$1 implements Runnable {
    final Skynet$12$1 this$2;

    Skynet$12$1$1(Skynet$12$1 handler) {
        this$2 = handler;
    }

    @Override
    public void run() {
        this$2.this$1.val$cb.onExitConfirmed();
    }
}
