package com.dornero.android.impl;

import android.app.Activity;

import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.PrefsUtil;

/**
 * The server's blacklist ({"result":[package names]}): stored with the time of the request, then checked against
 * the running apps. Without an answer there is nothing to check against.
 */
class BlacklistRequestCallback implements ResponseCallback {
    final Activity activity;

    BlacklistRequestCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        // The answer is stored as its raw text; a null result throws here.
        PrefsUtil.putString(AppBlacklistChecker.BLACKLIST_CACHE_KEY, result.toString());
        // Saved with the list so its age can be judged on a later start.
        PrefsUtil.putLong(AppBlacklistChecker.REQ_TIME_CACHE_KEY, System.currentTimeMillis());
        // Checks the same text just stored, so the check and the cache agree.
        AppBlacklistChecker.startBlacklistCheck(activity, result.toString());
    }

    @Override
    public void onError(ServerError error) {
        // Nothing is checked after an error here; BlacklistRefreshCallback overrides this to use
        // the stored list.
        LogUtil.e("AppBlackListChecker", "apk blacklist request failed: " + error);
    }
}
