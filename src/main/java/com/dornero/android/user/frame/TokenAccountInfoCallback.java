/*
 * On success it stores the account on the plugin and records a tracking event with the flag false
 * before reporting success, the same steps DirectLoginCallback takes. On error it reports failure
 * with the error text. Both reports are skipped when the request has no callback.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.frame.bean.Account;

/**
 * Reports the account lookup result of PasswordLoginCallback to the original request.
 */
final class TokenAccountInfoCallback implements UserPlugin.AccountListener {
    /**
     * Gives access to both the plugin and the request of the login that produced the token.
     */
    final PasswordLoginCallback parent;

    TokenAccountInfoCallback(PasswordLoginCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Account account) {
        this.parent.plugin.onGetAccountInfoSuccess(account);
        this.parent.plugin.setTrackEvent(account, false);

        if (this.parent.request.callback != null)
            this.parent.request.callback.onResult(UserPlugin.LoginCallback.RESULT_SUCCESS, "");
    }

    @Override
    public void onError(ServerError error) {
        if (this.parent.request.callback != null)
            this.parent.request.callback.onResult(UserPlugin.LoginCallback.RESULT_FAILURE, error.toString());
    }
}
