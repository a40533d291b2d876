/*
 * Continues a username and password login once a token arrives. The token and secret are saved on
 * the plugin first, then account info is requested so TokenAccountInfoCallback can finish and
 * report to the request. On a token error, failure is reported directly.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.TokenHelper;

final class PasswordLoginCallback implements TokenHelper.TokenCallback {
    final UserPlugin plugin;
    final UserPlugin.LoginParams request;

    PasswordLoginCallback(UserPlugin plugin, UserPlugin.LoginParams request) {
        this.plugin = plugin;
        this.request = request;
    }

    @Override
    public void onToken(String token, String secret) {
        plugin.saveToken(token, secret);

        plugin.getAccountInfo(new TokenAccountInfoCallback(this), true);
    }

    @Override
    public void onError(ServerError error) {
        if (this.request.callback != null) {
            this.request.callback.onResult(UserPlugin.LoginCallback.RESULT_FAILURE, error.toString());
        }
    }
}
