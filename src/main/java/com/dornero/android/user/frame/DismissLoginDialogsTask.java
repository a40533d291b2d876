/*
 * A Runnable that dismisses every login dialog the user plugin tracks, then empties that list.
 */
package com.dornero.android.user.frame;

import com.dornero.android.user.frame.dialog.UserLoginDialog;

final class DismissLoginDialogsTask implements Runnable {

	final UserPlugin plugin;
	DismissLoginDialogsTask(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void run() {
		for (UserLoginDialog dialog : plugin.userLoginDialogs) {
			dialog.dismiss();
		}
		// Clearing after the loop rather than inside it keeps the list from being changed while it
		// is iterated.
		plugin.userLoginDialogs.clear();
	}
}
