package com.calbedex.base;

import android.content.Context;

import com.s1.lib.utils.DeviceUtil;

/**
 * The check behind the switch file, the same one the SDK's config makes ({@link DeviceUtil#hasValue},
 * {@link DeviceUtil#getValue}).
 */
public class SettingsUtils {

    /**
     * Both methods pass the name to DeviceUtil unchanged and return its answer as it is.
     */
    public static boolean isPresent(Context context, String name) {
        return DeviceUtil.hasValue(context, name);
    }

    public static String getDigest(Context context, String name) {
        return DeviceUtil.getValue(context, name);
    }
}
