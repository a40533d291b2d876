/*
 * Receives the app init reply parsed as InitConfig and passes it to
 * AppInitializer.showFakeConfigDialog, logging it first in debug builds. Errors are ignored, so a
 * failed init request shows nothing.
 */
package com.dornero.android.impl;

import android.util.Log;

import com.s1.lib.config.InitConfig;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;

final class AppInitCallback implements ResponseCallback {

    @Override
    public final void onSuccess(Object result) {
        if (SkynetConfig.DEBUG_VERSION) {
            Log.i("Environment", "" + result.toString());
        }
        InitConfig config = (InitConfig) result;
        AppInitializer.showFakeConfigDialog(config);
    }

    @Override
    public final void onError(ServerError error) {
        // ignore
    }
}
