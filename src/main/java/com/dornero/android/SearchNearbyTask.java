/*
 * Sends the extras map to the "lbs" plugin's geoSearchNearby. The answer, success or not, reaches
 * the callback through SearchNearbyResultHandler as a single message string.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GeoInterface;

import java.util.Map;

final class SearchNearbyTask implements Runnable {
	final Map extras;
	final Skynet.IdsSingleCallback cb;

	SearchNearbyTask(Map extras, Skynet.IdsSingleCallback cb) {
		this.extras = extras;
		this.cb = cb;
	}

	@Override
	public final void run() {
		GeoInterface li = (GeoInterface)PluginManager.getDefault(null).findPlugin("lbs");
		SearchNearbyResultHandler handler = new SearchNearbyResultHandler(this);

		li.geoSearchNearby(this.extras, handler);
	}
}
