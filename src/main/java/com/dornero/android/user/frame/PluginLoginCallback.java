/*
 * Ends a plugin-driven login. On success it stores the account and records a track event with
 * false. On error it shows the error as a toast and sends an ERROR result with the error text to
 * the login handler, when one is set.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.dornero.android.user.frame.bean.Account;

final class PluginLoginCallback implements UserPlugin.AccountListener
{
    final UserPlugin plugin;

    PluginLoginCallback(UserPlugin plugin)
    {
        this.plugin = plugin;
    }

    @Override
    public final void onSuccess(Account account)
    {
        plugin.onGetAccountInfoSuccess(account);
        plugin.setTrackEvent(account, false);
    }

    @Override
    public final void onError(ServerError error)
    {
        plugin.makeToast(error.toString());
        if(plugin.loginHandler != null)
        {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, error.toString());
            plugin.loginHandler.onHandlePluginResult(result);
        }
    }
}
