/*
 * Finishes a login once account info arrives for the request held by a RegisterResponseCallback,
 * exactly as AccountInfoCallback does. On success it stores the account, records a track event
 * with true and reports RESULT_SUCCESS. On error it reports RESULT_FAILURE with the error text.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.frame.bean.Account;

final class ShowResultCallback implements UserPlugin.AccountListener
{
    final RegisterResponseCallback holder;

    ShowResultCallback(RegisterResponseCallback holder)
    {
        this.holder = holder;
    }

    @Override
    public final void onSuccess(Account account)
    {
        holder.plugin.onGetAccountInfoSuccess(account);
        holder.plugin.setTrackEvent(account, true);
        if(holder.request.callback != null)
            holder.request.callback.onResult(UserPlugin.LoginCallback.RESULT_SUCCESS, "");
    }

    @Override
    public final void onError(ServerError error)
    {
        if(holder.request.callback != null)
            holder.request.callback.onResult(UserPlugin.LoginCallback.RESULT_FAILURE, error.toString());
    }
}
