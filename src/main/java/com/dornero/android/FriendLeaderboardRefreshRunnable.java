/*
 * Asks the "contact" plugin to refresh the friend leaderboard for identifier, at page pageNow with
 * pageSize entries, and routes the reply through FriendLeaderboardRefreshResultHandler to
 * leaderboardListener.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ContactInterface;

final class FriendLeaderboardRefreshRunnable implements Runnable {
    final Skynet.FriendLearderboardListener leaderboardListener;
    final String identifier;
    final int pageNow;
    final int pageSize;

    FriendLeaderboardRefreshRunnable(Skynet.FriendLearderboardListener leaderboardListener, String identifier, int pageNow, int pageSize) {
        this.leaderboardListener = leaderboardListener;
        this.identifier = identifier;
        this.pageNow = pageNow;
        this.pageSize = pageSize;
    }

    @Override
	public final void run() {
        PluginManager pm = PluginManager.getDefault(null);
        FriendLeaderboardRefreshResultHandler flbdrh = new FriendLeaderboardRefreshResultHandler(this);
        ContactInterface i = (ContactInterface)pm.findPlugin("contact");
        // Unlike the plain request, this calls refreshFriendLeaderboard and passes no login flag;
        // the paging values are forwarded as given.
        i.refreshFriendLeaderboard(this.identifier, this.pageNow, this.pageSize, flbdrh);
    }
}
