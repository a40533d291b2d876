/*
 * Shows a long toast with the given message using the application context; RegistInfoDialog posts
 * it to the main looper so it can be requested from any thread.
 */
package com.dornero.android.activity.impl;

import android.widget.Toast;

import com.s1.lib.internal.SkynetCache;

final class ToastRunnable implements Runnable {
    final String message;
    final RegistInfoDialog owner;

    ToastRunnable(RegistInfoDialog parent, String tips) {
        this.owner = parent;
        message = tips;
    }

    @Override
    public final void run() {
        Toast.makeText(SkynetCache.get().getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
