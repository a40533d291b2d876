/*
 * Stands in for the SDK's location plugin ("lbs"), over the platform's location service (standin.ServiceEndpoints,
 * lbs/*): the places and the players near a position (lat, lng, and a radius in metres), and the player's own position,
 * which the service keeps and answers with the nearest place.
 */
package standin.plugins;

import android.content.Context;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.GeoInterface;

import java.util.Map;

public final class LbsPlugin extends Plugin implements GeoInterface {

    @Override
    protected void onInitialize(Context appContext) {
    }

    /** OK with {nearby: [{name, lat, lng, distance}...]}, nearest first. */
    @Override
    public void geoSearchNearby(Map<String, Object> data, PluginResultHandler callback) {
        ServiceCall.send("GET", "lbs/nearby", data, new ServiceCall(callback));
    }

    /** OK with {lat, lng, place, distance}. */
    @Override
    public void geoData(Map<String, Object> data, PluginResultHandler callback) {
        ServiceCall.send("POST", "lbs/geo", data, new ServiceCall(callback));
    }
}
