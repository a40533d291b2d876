/*
 * When run, reports failure to the stored callback with the fixed message "not logged in". Nothing
 * checks the callback first, so it must not be null.
 */
package com.dornero.android;

final class FailNotLoggedInRunnable implements Runnable {

	final Skynet.CallBack cb;
	
	FailNotLoggedInRunnable(Skynet.CallBack cb) {
		this.cb = cb;
	}
	
	@Override
	public final void run() {
		this.cb.onFailed("not logged in");
	}
}
