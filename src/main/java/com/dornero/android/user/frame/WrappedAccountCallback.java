package com.dornero.android.user.frame;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.frame.bean.Account;

/**
 * Same as AccountLoginCallback, but reads the plugin and listener from the guest login handler that owns it.
 */
final class WrappedAccountCallback implements UserPlugin.AccountListener {
	
	final GuestLoginHandler owner;
	
	WrappedAccountCallback(GuestLoginHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(Account account) {
		owner.plugin.onGetAccountSuccess(account, owner.listener);
	}

	@Override
	public void onError(ServerError error) {
		// Failure resets login state and reports through the plugin-wide loginListener.
		owner.plugin.loggedIn = false;
		if (owner.plugin.loginListener != null) {
			owner.plugin.loginListener.onError(error.err_code, error.err_detail);
		}
	}
}
