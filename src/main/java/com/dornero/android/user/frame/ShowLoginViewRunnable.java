package com.dornero.android.user.frame;

/**
 * Posts showLoginView so it can run on whatever thread executes it.
 */
final class ShowLoginViewRunnable implements Runnable {
    final UserPlugin plugin;

    
	ShowLoginViewRunnable(UserPlugin plugin) {
		this.plugin = plugin;
	}


	@Override
    public final void run() {
        plugin.showLoginView();
    }
	
}
