/*
 * Runnable that passes its extras map to the "lbs" plugin's geoData call with a
 * GeoDataResultHandler, which forwards the reply message to cb.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GeoInterface;

import java.util.Map;

final class GeoDataTask implements Runnable {
	final Map extras;
	final Skynet.IdsSingleCallback cb;

	GeoDataTask(Map extras, Skynet.IdsSingleCallback cb) {
		this.extras = extras;
		this.cb = cb;
	}

	@Override
	public final void run() {
		GeoInterface li = (GeoInterface)PluginManager.getDefault(null).findPlugin("lbs");
		GeoDataResultHandler handler = new GeoDataResultHandler(this);

		li.geoData(this.extras, handler);
	}
}
