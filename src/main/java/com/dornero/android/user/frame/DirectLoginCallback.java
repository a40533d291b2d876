/*
 * Completes a login whose account info was fetched directly. On success it stores the account on
 * the plugin and records a tracking event with the flag false, then reports success. On error it
 * reports failure with the error text.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.frame.bean.Account;

final class DirectLoginCallback implements UserPlugin.AccountListener {
    final UserPlugin plugin;
    final UserPlugin.LoginParams request;

    DirectLoginCallback(UserPlugin plugin, UserPlugin.LoginParams request) {
        this.plugin = plugin;
        this.request = request;
    }

    @Override
    public void onError(ServerError error) {
        // The request's callback is optional; without one the outcome is still applied to the
        // plugin but not reported.
        if (this.request.callback != null) {
            this.request.callback.onResult(UserPlugin.LoginCallback.RESULT_FAILURE, error.toString());
        }
    }

    @Override
    public void onSuccess(Account account) {
        plugin.onGetAccountInfoSuccess(account);
        plugin.setTrackEvent(account, false);

        if (this.request.callback != null) {
            this.request.callback.onResult(UserPlugin.LoginCallback.RESULT_SUCCESS, "");
        }
    }
}
