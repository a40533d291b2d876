/*
 * Decodes the "vip" plugin's JSON string reply into a VipUserInfo and tells the callback whether
 * the VIP flag is set, or calls onFailed on any non-OK status.
 */
package com.dornero.android;

import com.google.gson.Gson;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class VipUserInfoResultHandler implements PluginResultHandler {
    final VipUserInfoRunnable runnable;

    VipUserInfoResultHandler(VipUserInfoRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
	public void onHandlePluginResult(PluginResult result) {
        if (result.getStatus() == PluginResult.Status.OK) {
            String json = (String)result.getRawMessage();
            Gson gson = new Gson();
            VipUserInfo vui = gson.fromJson(json,VipUserInfo.class);
            
            if (this.runnable.callback != null) {
            	// Only the lowest bit of status decides the flag: status 3 gives 3 & 1 = 1, which
            	// is true, and status 2 gives 0, which is false.
            	this.runnable.callback.onSucceeded(((vui.status & 1) != 0), vui);
            }
        } else if (this.runnable.callback != null) {
        	this.runnable.callback.onFailed();
        }
    }
}
