/*
 * Asks the "contact" plugin for an invite message template for the given phone number and friend
 * name. InviteMsgTemplateResultHandler turns the reply into templateListener calls.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ContactInterface;

final class InviteMsgTemplateRunnable implements Runnable {
    final String phone;
    final String friendName;
    final Skynet.InviteMsgTemplateListener templateListener;

    InviteMsgTemplateRunnable(String phone, String friendName, Skynet.InviteMsgTemplateListener templateListener) {
        this.phone = phone;
        this.friendName = friendName;
        this.templateListener = templateListener;
    }

    @Override
	public final void run() {
        PluginManager pm = PluginManager.getDefault(null);
        InviteMsgTemplateResultHandler imtrh = new InviteMsgTemplateResultHandler(this);
        ContactInterface i = (ContactInterface)pm.findPlugin("contact");
        // phone and friendName are passed as given, with no empty or null check here.
        i.getInviteMsgTemplate(this.phone, this.friendName, imtrh);
    }
}
