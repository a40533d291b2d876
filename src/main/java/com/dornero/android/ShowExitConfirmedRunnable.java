/*
 * Runs on the main handler after an OK exit result, once the exit routine has run, and calls
 * onExitConfirmed if a callback exists.
 */
package com.dornero.android;

class ShowExitConfirmedRunnable implements Runnable {
    final ShowExitResultHandler handler;

    ShowExitConfirmedRunnable(ShowExitResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if(handler.task.cb != null) {
            handler.task.cb.onExitConfirmed();
        }
    }
}
