/*
 * Handles the multi charge point response for MultiChargePointLoader. On success it stores the
 * response text in DataCache under the endpoint path, where the loader looks before its next
 * request, then posts an OK result with that text. On error it posts an ERROR result with the
 * server error text. Both outcomes reach the handler by posting a PluginResultRunnable to the
 * plugin rather than by calling the handler directly.
 */
package com.dornero.android.impl;

import com.s1.lib.internal.DataCache;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

@SuppressWarnings("unchecked")
final class MultiChargePointCallback implements ResponseCallback {

    final MultiChargePointLoader loader;
    final Plugin plugin;
    final PluginResultHandler handler;

    MultiChargePointCallback(final MultiChargePointLoader loader,
                             final Plugin plugin,
                             final PluginResultHandler handler) {
        this.loader = loader;
        this.plugin = plugin;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(Object result) {

        // This key must match the one MultiChargePointLoader reads; the lifetime argument is 10 *
        // 60 = 600.
        DataCache.getInstance().put("payments/multi_charge_point", result.toString(), 10 * 60);

        this.plugin.post(new PluginResultRunnable(
                loader,
                handler,
                new PluginResult(PluginResult.Status.OK, result.toString())));
    }

    @Override
    public final void onError(ServerError error) {
        this.plugin.post(new PluginResultRunnable(
                loader,
                handler,
                new PluginResult(PluginResult.Status.ERROR, error.toString())));
    }
}
