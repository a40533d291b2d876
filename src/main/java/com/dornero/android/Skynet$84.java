package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GeoInterface;

import java.util.Map;

/**
 * Runnable that starts a nearby geo search with the extras.
 */
final class Skynet$84 implements Runnable {
	final Map val$extras;
	final Skynet.IdsSingleCallback val$cb;

	Skynet$84(Map extras, Skynet.IdsSingleCallback cb) {
		super();
		this.val$extras = extras;
		this.val$cb = cb;
	}

	@Override
	public final void run() {
		// A missing "lbs" plugin makes li null and the search throws.
		GeoInterface li = (GeoInterface)PluginManager.getDefault(null).findPlugin("lbs");
		Skynet$84$1 handler = new Skynet$84$1(this);

		li.geoSearchNearby(this.val$extras, handler);
	}
}
