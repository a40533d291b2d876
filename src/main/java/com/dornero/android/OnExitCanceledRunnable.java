/*
 * Reports a canceled exit to the callback of the handler's task, which must be non-null.
 */
package com.dornero.android;

class OnExitCanceledRunnable implements Runnable {
    final OnExitResultHandler handler;

    OnExitCanceledRunnable(OnExitResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.task.cb.onExitCanceled();
    }
}
