/*
 * Listens to the token refresher started by AccountInfoValidator and reaches the
 * AccountInfoRunnable through the validator's parent. A refresh error goes to the runnable's
 * listener. A new token is saved, and the account info is then requested again with false as the
 * second argument.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.TokenRefresher;

final class TokenRefreshCallback implements TokenRefresher.Listener {

	@Override
	public final void onError(final ServerError error) {
		if (parent.parent.callback != null) {
			parent.parent.callback.onError(error);
		}
	}

	@Override
	public final void onTokenRefreshed(final String tokenKey,
			final String tokenSecret) {
		parent.parent.plugin.saveToken(tokenKey, tokenSecret);
		parent.parent.plugin.getAccountInfo(parent.parent.callback, false);
	}

	TokenRefreshCallback(final AccountInfoValidator parent) {
		this.parent = parent;
	}

	final AccountInfoValidator parent;
}
