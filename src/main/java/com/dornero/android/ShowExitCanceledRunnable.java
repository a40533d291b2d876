/*
 * Runs on the main handler after a non-OK exit result and calls onExitCanceled only if a callback
 * was given.
 */
package com.dornero.android;

class ShowExitCanceledRunnable implements Runnable {
    final ShowExitResultHandler handler;

    ShowExitCanceledRunnable(ShowExitResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if(handler.task.cb != null) {
            handler.task.cb.onExitCanceled();
        }
    }
}
