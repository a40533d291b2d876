package com.s1.lib.internal;

import android.content.Context;

import com.s1.lib.config.SkynetConfig;

/**
 * Official-mode start-up of the SDK: loads its native library (a build without it goes on without).
 */
public final class SdkInitializer {

    private SdkInitializer() {
    }

    public static void init(Context context) {
        SkynetConfig.initLibrary();
    }
}
