package com.dornero.android.impl;

import android.app.Activity;

import com.s1.lib.internal.ServerError;

/**
 * Refreshes a stored blacklist that has aged: the new one is stored and checked; if the server can't be asked, the
 * stored one is checked.
 */
final class BlacklistRefreshCallback extends BlacklistRequestCallback {
    final String cached;

    BlacklistRefreshCallback(Activity activity, String cached) {
        super(activity);
        this.cached = cached;
    }

    @Override
    public final void onError(ServerError error) {
        // Falls back to the stored list so the check still runs; the stored list and its time stay
        // as they were.
        AppBlacklistChecker.startBlacklistCheck(activity, cached);
    }
}
