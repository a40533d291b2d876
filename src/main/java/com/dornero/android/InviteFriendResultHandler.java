/*
 * Reports the contact plugin's invite outcome to the runnable's inviteListener: OK calls the
 * success method, and any other status calls the fail method with the message.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class InviteFriendResultHandler implements PluginResultHandler {
    final InviteFriendRunnable runnable;

    InviteFriendResultHandler(InviteFriendRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
	public void onHandlePluginResult(PluginResult result) {
        if (result.getStatus() == PluginResult.Status.OK) {
            // inviteListener is called without a null check, so a listener must be supplied.
            runnable.inviteListener.onInviteFriendSuccess();
        } else {
            runnable.inviteListener.onInviteFriendFail(result.getMessage());          
        }
    }
}
