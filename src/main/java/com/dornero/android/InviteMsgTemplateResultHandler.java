/*
 * Delivers the invite message template fetched by InviteMsgTemplateRunnable to its
 * templateListener, or the plugin's message on failure, and a null listener silences both.
 */
package com.dornero.android;

import com.google.gson.JsonObject;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class InviteMsgTemplateResultHandler implements PluginResultHandler {
    final InviteMsgTemplateRunnable runnable;

    InviteMsgTemplateResultHandler(InviteMsgTemplateRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
	public void onHandlePluginResult(PluginResult result) {
        if (result.getStatus() == PluginResult.Status.OK) {
        	JsonObject json = (JsonObject)result.getRawMessage();
        	// The raw reply is a JsonObject and is passed on re-serialized as JSON text, so the
        	// listener parses it itself.
        	String ircContent = json.toString();
        	if (this.runnable.templateListener != null) {
        		this.runnable.templateListener.onInviteMsgTemplateGotSuccess(ircContent);
        	}
        } else {
        	if (this.runnable.templateListener != null) {
        		this.runnable.templateListener.onInviteMsgTemplateGotFail(result.getMessage());
        	}
        }
    }
}
