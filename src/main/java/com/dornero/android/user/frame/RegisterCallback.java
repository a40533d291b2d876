/*
 * Receives the server's reply to a registration. On success it stores the returned token pair,
 * then fetches account info with true as the second argument, leaving AccountInfoCallback to
 * finish and report the result. On error it records a register-failed track event and reports
 * RESULT_FAILURE with the error text.
 */
package com.dornero.android.user.frame;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.dornero.android.user.frame.bean.RegisterInfo;
import com.dornero.android.user.frame.bean.TrackEvents;

final class RegisterCallback implements ResponseCallback
{
    final UserPlugin.LoginParams request;
    final UserPlugin plugin;

    RegisterCallback(UserPlugin plugin, UserPlugin.LoginParams request)
    {
        this.plugin = plugin;
        this.request = request;
    }

    @Override
    public final void onSuccess(Object result)
    {
        // The result is expected to be the RegisterInfo parsed by RegisterRunnable.
        RegisterInfo info = (RegisterInfo)result;
        String token_key = info.token_key;
        String token_secret = info.token_secret;
        plugin.saveToken(token_key, token_secret);
        plugin.getAccountInfo(new AccountInfoCallback(this), true);
    }

    @Override
    public final void onError(ServerError error)
    {
        CalbeDexAPI.onActionReportEvent(Integer.valueOf(TrackEvents.REGISTER_FAILED));
        if(request.callback != null)
            request.callback.onResult(UserPlugin.LoginCallback.RESULT_FAILURE, error.toString());
    }
}
