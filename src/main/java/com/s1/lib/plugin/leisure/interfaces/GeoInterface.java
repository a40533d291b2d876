package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

/**
 * Location services: the nearby search of {@link LBSInterface} and the player's location data.
 */
public interface GeoInterface extends LBSInterface {
    /**
     * Sends the player's location data, and the outcome reaches the callback.
     */
    public void geoData(Map<String, Object> data, PluginResultHandler callback);
}
