/*
 * Relays the result of an account fetch back to the user plugin. On success, the account and the
 * login listener captured at construction go to the plugin. On failure, the plugin is marked
 * logged out.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.dornero.android.user.frame.bean.Account;

final class AccountLoginCallback implements UserPlugin.AccountListener {

	final UserPlugin plugin;
	final UserInterface.LoginListener listener;
	
	AccountLoginCallback(UserPlugin plugin, UserInterface.LoginListener listener) {
		this.plugin = plugin;
		this.listener = listener;
	}

	@Override
	public void onSuccess(Account account) {
		plugin.onGetAccountSuccess(account, listener);
	}

	@Override
	public void onError(ServerError error) {
		// On failure the error goes to the plugin's own loginListener field, not to the listener
		// held here.
		plugin.loggedIn = false;
		if (plugin.loginListener != null) {
			plugin.loginListener.onError(error.err_code, error.err_detail);
		}
	}
}
