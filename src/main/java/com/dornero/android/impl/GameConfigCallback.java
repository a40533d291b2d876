package com.dornero.android.impl;

import com.s1.lib.internal.DataCache;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * The server's answer to game_config: kept in the cache under the key SkynetPlugin.getGameConfig reads (for 10 * 60
 * seconds, as the multi charge points), then handed on; an error is handed on and not cached.
 */
final class GameConfigCallback implements ResponseCallback {
    final SkynetPlugin plugin;
    final PluginResultHandler handler;

    GameConfigCallback(SkynetPlugin plugin, PluginResultHandler handler) {
        this.plugin = plugin;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(Object result) {
        // Cached before posting, so a getGameConfig call made while the answer is being delivered
        // already finds it. 10 * 60 = 600 seconds.
        DataCache.getInstance().put("skynet_plugin_game_config", result.toString(), 10 * 60);
        plugin.post(new CachedGameConfigRunnable(plugin, handler, result.toString()));
    }

    @Override
    public final void onError(ServerError error) {
        // Unlike onSuccess, an error goes to the handler directly and not through plugin.post.
        if (handler != null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
        }
    }
}
