/*
 * Runs on the main handler after an OK exit result and passes the confirmation to the exit task's
 * callback.
 */
package com.dornero.android;

class OnExitConfirmedRunnable implements Runnable {
    final OnExitResultHandler handler;

    OnExitConfirmedRunnable(OnExitResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.task.cb.onExitConfirmed();
    }
}
