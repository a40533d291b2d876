/*
 * Runnable that sets the registration dialog's submit layout enabled or disabled, so the change
 * can be posted to a handler's thread.
 */
package com.dornero.android.activity.impl;

final class EnableButtonRunnable implements Runnable {
    final boolean enabled;
    final RegistInfoDialog owner;

    EnableButtonRunnable(RegistInfoDialog parent, boolean enabled) {
        this.owner = parent;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        owner.submitLayout.setEnabled(enabled);
    }
}
