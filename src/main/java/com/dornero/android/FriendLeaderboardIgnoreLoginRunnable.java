/*
 * Requests one page of the friend leaderboard from the "contact" plugin, passing identifier, page
 * number, page size and the isIgnoreHandLogin flag. FriendLeaderboardIgnoreLoginResultHandler then
 * delivers the decoded result to leaderboardListener.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ContactInterface;

final class FriendLeaderboardIgnoreLoginRunnable implements Runnable {
    final Skynet.FriendLearderboardListener leaderboardListener;
    final String identifier;
    final int pageNow;
    final int pageSize;
    final boolean isIgnoreHandLogin;
    
    FriendLeaderboardIgnoreLoginRunnable(Skynet.FriendLearderboardListener leaderboardListener, String identifier, int pageNow, int pageSize, boolean isIgnoreHandLogin) {
        this.leaderboardListener = leaderboardListener;
        this.identifier = identifier;
        this.pageNow = pageNow;
        this.pageSize = pageSize;
        this.isIgnoreHandLogin = isIgnoreHandLogin;
    }

    @Override
	public final void run() {
        PluginManager pm = PluginManager.getDefault(null);
        // The handler reads leaderboardListener from this runnable, so the listener set at
        // construction receives every outcome.
        FriendLeaderboardIgnoreLoginResultHandler flbdrh = new FriendLeaderboardIgnoreLoginResultHandler(this);
        ContactInterface i = (ContactInterface)pm.findPlugin("contact");
        i.getFriendLeaderboard(this.identifier, this.pageNow, this.pageSize, this.isIgnoreHandLogin, flbdrh);
    }
}
