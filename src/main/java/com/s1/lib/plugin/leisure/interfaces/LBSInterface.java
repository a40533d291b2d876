/*
 * Declares geoSearchNearby, which takes a String-keyed data map and reports through a callback.
 */
package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

public interface LBSInterface {
	public void geoSearchNearby(Map<String,Object> data, PluginResultHandler callback);
}
