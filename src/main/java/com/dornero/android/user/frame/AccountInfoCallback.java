/*
 * Completes a registration once the account info arrives. On success it stores the account in the
 * plugin, records a track event with true, and reports RESULT_SUCCESS to the request's callback.
 * On failure it reports RESULT_FAILURE with the error text. A null request callback silences both
 * outcomes.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.frame.bean.Account;

final class AccountInfoCallback implements UserPlugin.AccountListener
{
    final RegisterCallback parent;

    AccountInfoCallback(RegisterCallback parent)
    {
        this.parent = parent;
    }

    @Override
    public final void onError(ServerError error)
    {
        if(parent.request.callback != null)
            parent.request.callback.onResult(UserPlugin.LoginCallback.RESULT_FAILURE, error.toString());
    }

    @Override
    public final void onSuccess(Account account)
    {
        parent.plugin.onGetAccountInfoSuccess(account);
        parent.plugin.setTrackEvent(account, true);
        if(parent.request.callback != null)
            parent.request.callback.onResult(UserPlugin.LoginCallback.RESULT_SUCCESS, "");
    }
}
