/*
 * Shows a short toast with a fixed network-error message; Toast.makeText needs a thread with a
 * Looper, so run this on the UI thread.
 */
package com.dornero.android;

import android.app.Activity;
import android.widget.Toast;

final class ToastNetworkErrorRunnable implements Runnable {
    final Activity activity;

    ToastNetworkErrorRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, "网络未连接，请检查您的网络情况", Toast.LENGTH_SHORT).show();
    }
}
