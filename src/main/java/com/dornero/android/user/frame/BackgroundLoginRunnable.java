/*
 * Wraps a background login of the plugin, reusing the plugin's pending result handler, so the
 * login can be posted and run later.
 */
package com.dornero.android.user.frame;

final class BackgroundLoginRunnable implements Runnable {
    final UserPlugin plugin;

    BackgroundLoginRunnable(UserPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        plugin.backgroundLogin(plugin.pendingResultHandler, true, 1);
    }
}
