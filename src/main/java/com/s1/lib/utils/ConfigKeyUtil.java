package com.s1.lib.utils;

import android.content.Context;

/**
 * Key of the app's local config file (/sdcard/.skynet/v2/config.data): the package name.
 */
public final class ConfigKeyUtil {

    private ConfigKeyUtil() {
    }

    public static String getKey(Context context) {
        // Each app gets its own entry because the key is its package name.
        return context.getPackageName();
    }
}
