/*
 * Loads the multi charge point configuration, preferring the copy held in DataCache. A non-empty
 * cached string is posted straight back as OK. Otherwise the consumer key, channel id and caller
 * extras are sent as a GET to the multi charge point endpoint, and MultiChargePointCallback caches
 * the answer and posts it. Both paths hand their result to plugin.post inside a
 * PluginResultRunnable.
 */
package com.dornero.android.impl;

import android.text.TextUtils;

import com.s1.lib.internal.DataCache;
import com.s1.lib.internal.Http;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

public final class MultiChargePointLoader {
    public final void loadMultiChargePoint(final
                                           Plugin plugin, Map<String, Object> extras, PluginResultHandler handler) {

        // 尝试读取缓存
        String configData = DataCache.getInstance().get("payments/multi_charge_point");
        // TextUtils.isEmpty treats both null and "" as a cache miss, which leads to a network
        // request.
        if (!TextUtils.isEmpty(configData)) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, configData);
            postResult(plugin, handler, result);
            return;
        }

        // 待拼接的参数
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("consumer_key", SkynetCache.get().getConsumerKey());
        parameters.put("channel_id", SkynetCache.get().getChannelId());
        // Extras are added after the defaults, so an extra named consumer_key or channel_id
        // replaces the cached value.
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Values of any type are sent as their text.
                parameters.put(key, extras.get(key));
            }
        }

        Http.request(
                "GET",
                "payments/multi_charge_point",
                parameters,
                4353,
                null,
                new MultiChargePointCallback(this, plugin, handler));
    }

    /**
     * Passes this loader along, so the cached path builds the same PluginResultRunnable as the
     * network path.
     */
    private void postResult(final Plugin plugin, final PluginResultHandler handler, final PluginResult result) {
        plugin.post(new PluginResultRunnable(this, handler, result));
    }

}
