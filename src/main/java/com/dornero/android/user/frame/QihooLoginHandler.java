/*
 * Turns the result of the LOGING_WAYS_QIHOO plugin login into a token-based session. An OK result
 * with a Map payload hands token_key and token_secret to UserPlugin.onPluginTokenGot, which saves
 * them and fetches fresh account info. Otherwise the plugin's loginHandler, when set, gets either
 * the original failure or a new bare ERROR result.
 */
package com.dornero.android.user.frame;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

class QihooLoginHandler implements PluginResultHandler {
	final UserPlugin plugin;

	public QihooLoginHandler(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if(result.getStatus() == PluginResult.Status.OK){
    		PluginResult pluginResult;
    		if(result.getRawMessage() instanceof Map<?, ?> ||
    				result.getRawMessage() instanceof HashMap<?, ?>){
    			@SuppressWarnings("unchecked")
    			Map<String, Object> tokenData = (Map<String, Object>)result.getRawMessage();
    			String token  = (String)tokenData.get("token_key");
    			String secret = (String)tokenData.get("token_secret");
    			plugin.onPluginTokenGot(token, secret);
    		}else{
    			pluginResult = new PluginResult(PluginResult.Status.ERROR);
    			if (plugin.loginHandler != null) {
    	    		plugin.loginHandler.onHandlePluginResult(pluginResult);
    	    	}
    		}
    	}else{
    		if (plugin.loginHandler != null) {
    			plugin.loginHandler.onHandlePluginResult(result);
        	}
    	}
	}
}
