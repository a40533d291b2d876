/*
 * Finishes a server registration. The submitted name and password are stored as quick-login data
 * with quick login on, the returned token key and secret are saved, and account info is then
 * requested through ShowResultCallback. On error, the request's callback, if any, gets a failure
 * carrying the plugin's quick-login-failed string rather than the server error.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.dornero.android.user.frame.bean.RegisterInfo;

final class RegisterResponseCallback implements ResponseCallback {
    final UserPlugin plugin;
    final UserPlugin.LoginParams request;

    RegisterResponseCallback(UserPlugin plugin, UserPlugin.LoginParams request) {
        this.plugin = plugin;
        this.request = request;
    }

    @Override
    public void onSuccess(Object result) {
        RegisterInfo registerInfo = (RegisterInfo) result;
        String token_key = registerInfo.token_key;
        String token_secret = registerInfo.token_secret;

        // Save register loginName and password
        plugin.userHelper.saveQuickLogin(this.request.username, true, this.request.password);
        // Saved after the quick-login data and before the account lookup is started.
        plugin.saveToken(token_key, token_secret);

        // After register, retrieve user info
        plugin.getAccountInfo(new ShowResultCallback(this), true);
    }

    @Override
    public void onError(ServerError error) {
        if (this.request.callback != null) {
            this.request.callback.onResult(UserPlugin.LoginCallback.RESULT_FAILURE, plugin.getString("chat_quickly_login_failed"));
        }
    }
}
