/*
 * Sends an invitation with the given content to a friend's mobile number through the "contact"
 * plugin, and the outcome reaches inviteListener through InviteFriendResultHandler.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ContactInterface;

final class InviteFriendRunnable implements Runnable {
    final Skynet.InviteFriendListener inviteListener;
    final SkynetFriendRank friend;
    final Activity activity;
    final String content;

    InviteFriendRunnable(Skynet.InviteFriendListener inviteListener, SkynetFriendRank friend, Activity activity, String content) {
        this.inviteListener = inviteListener;
        this.friend = friend;
        this.activity = activity;
        this.content = content;
    }

    @Override
	public final void run() {
    	PluginManager pm = PluginManager.getDefault(null);
    	InviteFriendResultHandler ivh = new InviteFriendResultHandler(this);
    	ContactInterface i = (ContactInterface)pm.findPlugin("contact");
    	// With a null friend nothing is sent and the listener is never called, so the caller gets
    	// no callback at all in that case.
    	if (friend != null) {
    		i.inviteFriend(activity, friend.mobile, content, ivh);
    	}
    }
}
