/*
 * Maps the "vip" plugin's result for the open-VIP view onto the runnable's callback. OK passes the
 * raw message as text to onSucceeded, CANCEL carrying a JSONObject whose statusCode is 10 goes to
 * onFinished, and every other outcome goes to onFailed with the status name.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import org.json.JSONException;
import org.json.JSONObject;

class VipOpenStateResultHandler implements PluginResultHandler {
    final VipOpenStateRunnable runnable;

    VipOpenStateResultHandler(VipOpenStateRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
	public void onHandlePluginResult(PluginResult result) {
        if (result.getStatus() == PluginResult.Status.OK) {
            if (this.runnable.callback != null) {
                // String.valueOf turns a null raw message into the text "null" rather than
                // throwing.
                this.runnable.callback.onSucceeded(String.valueOf(result.getRawMessage()));
            }
        } else {
        	if ( result.getStatus() == PluginResult.Status.CANCEL
        			&& result.getRawMessage() instanceof JSONObject){
	        	JSONObject resultObject =  (JSONObject)result.getRawMessage();
	        	if (resultObject!=null){
	        		try {
						int statusCode = resultObject.getInt("statusCode");
						// Only 10 takes this branch and returns early. CANCEL with statusCode 5,
						// or with no statusCode key (caught below), falls through to
						// onFailed("CANCEL").
						if (statusCode==10){
							if (this.runnable.callback != null) {
				                this.runnable.callback.onFinished(statusCode, "");
							}
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	        	}        		
        	}
            if (this.runnable.callback != null) {
                this.runnable.callback.onFailed(result.getStatus().name());
            }

        }
    }
}
