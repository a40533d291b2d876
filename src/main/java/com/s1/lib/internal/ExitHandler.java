package com.s1.lib.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Ends the process whose pid a message carries as its what.
 */
final class ExitHandler extends Handler {

    ExitHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.what must hold a pid. The process is killed without any cleanup.
        android.os.Process.killProcess(msg.what);
    }
}
