/*
 * Signals that the leaderboard opened through reflection has finished by calling onFinish with an
 * empty string, whatever the result's status or message.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class ShowLeaderboardResultHandler implements PluginResultHandler {
    final ShowLeaderboardRunnable runnable;

    ShowLeaderboardResultHandler(ShowLeaderboardRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
	public void onHandlePluginResult(PluginResult param) {
        if (runnable.callback != null) {
            runnable.callback.onFinish("");
        }
    }
}
