package com.dornero.android.user.frame;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.frame.bean.Account;

/**
 * Finishes the login started by LoginResultListener with the fetched account, or reports the error to
 * the login listener.
 */
final class BasicInfoCallback implements UserPlugin.AccountListener
{
    final LoginResultListener parent;

    BasicInfoCallback(LoginResultListener owner)
    {
        parent = owner;
    }

    @Override
    public final void onSuccess(Account account)
    {
        parent.plugin.onGetAccountSuccess(account, parent.listener);
    }

    @Override
    public final void onError(ServerError error)
    {
        // On error the plugin is marked logged out before the listener is told.
        parent.plugin.loggedIn = false;
        if(parent.plugin.loginListener != null)
            parent.plugin.loginListener.onError(error.err_code, error.err_detail);
    }
}
