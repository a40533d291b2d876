/*
 * Declares two request calls, get and post, each taking raw parameters, a parameter map and a
 * result handler.
 */
package com.s1.lib.plugin.interfaces;

import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

public interface UserLoginInterface extends PluginInterface {

	public abstract void get(String rawParams, HashMap<String, Object> params,PluginResultHandler prh);

	public abstract void post(String rawParams,HashMap<String, Object> params,PluginResultHandler prh);

}
