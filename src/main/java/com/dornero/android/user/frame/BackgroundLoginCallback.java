/*
 * Forwards the outcome of a background account login to the user plugin: success goes to
 * onBackgroundLoginFinished with the account, and failure goes to onBackgroundLoginFailed with the
 * server error.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.frame.bean.Account;

final class BackgroundLoginCallback implements UserPlugin.AccountListener {
    final UserPlugin plugin;

	BackgroundLoginCallback(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	 public void onSuccess(Account account) {
        plugin.onBackgroundLoginFinished(account);
    }

	@Override
    public void onError(ServerError error) {
        plugin.onBackgroundLoginFailed(error);
    }
    
}
