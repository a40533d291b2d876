/*
 * Fetches one page of the friend leaderboard. Both paths hand over the same
 * FriendLeaderboardResultHandler, so the listener gets the same callbacks whichever route is
 * taken.
 */
package com.dornero.android;

import com.s1.lib.internal.ReflectionInvoker;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ContactInterface;

final class FriendLeaderboardRunnable implements Runnable {
    final Skynet.FriendLearderboardListener leaderboardListener;
    final String identifier;
    final int pageNow;
    final int pageSize;

    FriendLeaderboardRunnable(Skynet.FriendLearderboardListener leaderboardListener, String identifier, int pageNow, int pageSize) {
        this.leaderboardListener = leaderboardListener;
        this.identifier = identifier;
        this.pageNow = pageNow;
        this.pageSize = pageSize;
    }

    @Override
	public final void run() {       
        FriendLeaderboardResultHandler flbdrh = new FriendLeaderboardResultHandler(this);
        // 存在同名方法时通过反射调用，否则使用联系人插件
        ReflectionInvoker pm = ReflectionInvoker.getInstance();
        // The Class array lists, in order, the parameter types of the call on the next line:
        // String identifier, primitive int pageNow and pageSize, then the handler. Changing those
        // arguments means changing this array too.
        if (pm.hasMethod("getFriendLeaderboard", new Class<?>[] { String.class, int.class, int.class, PluginResultHandler.class })) {
            pm.invokeMethod("getFriendLeaderboard", this.identifier, this.pageNow, this.pageSize, flbdrh);
        } else {
            ContactInterface i = (ContactInterface)PluginManager.getDefault(null).findPlugin("contact");
            i.getFriendLeaderboard(this.identifier, this.pageNow, this.pageSize, flbdrh);
        }
    }
}
