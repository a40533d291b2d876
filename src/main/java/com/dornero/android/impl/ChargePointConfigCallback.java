package com.dornero.android.impl;

import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.PrefsUtil;

/**
 * The server's answer to payments/spec_charge_point: stored with the time of the request, which
 * SkynetPlugin.getChargePointConfigInfos reads back for a day, then handed on; an error is handed on and not stored.
 */
final class ChargePointConfigCallback implements ResponseCallback {
    final SkynetPlugin plugin;
    final PluginResultHandler handler;

    ChargePointConfigCallback(SkynetPlugin plugin, PluginResultHandler handler) {
        this.plugin = plugin;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(Object result) {
        // The config is written before its time, and both before the handler runs, so a read made
        // from inside the handler already sees the new pair.
        PrefsUtil.putString(SkynetPlugin.CHARGE_POINT_CONFIG_KEY, result.toString());
        PrefsUtil.putLong(SkynetPlugin.CHARGE_POINT_REQ_TIME_KEY, System.currentTimeMillis());
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, result.toString()));
    }

    @Override
    public final void onError(ServerError error) {
        // Nothing is written on error, so any older stored config and its time stay as they were.
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
    }
}
