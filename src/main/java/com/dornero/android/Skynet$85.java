package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GeoInterface;

import java.util.Map;

/**
 * Runnable that requests geo data with the extras.
 */
final class Skynet$85 implements Runnable {
	final Map val$extras;
	final Skynet.IdsSingleCallback val$cb;

	Skynet$85(Map extras, Skynet.IdsSingleCallback cb) {
		super();
		this.val$extras = extras;
		this.val$cb = cb;
	}

	@Override
	public final void run() {
		// A missing "lbs" plugin makes li null and the call throws.
		GeoInterface li = (GeoInterface)PluginManager.getDefault(null).findPlugin("lbs");
		Skynet$85$1 handler = new Skynet$85$1(this);

		li.geoData(this.val$extras, handler);
	}
}
