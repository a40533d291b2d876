package com.calbedex.v2.utils;

import android.content.Context;

import com.s1.lib.utils.DeviceUtil;

/**
 * The check behind the developer switch file, the same one the SDK's config makes ({@link DeviceUtil#hasValue},
 * {@link DeviceUtil#getValue}).
 */
public class ContextUtil {

    /**
     * Returns DeviceUtil.hasValue for the name as it is. md5Sign likewise returns
     * DeviceUtil.getValue unchanged.
     */
    public static boolean isApplicationInstalled(Context context, String name) {
        return DeviceUtil.hasValue(context, name);
    }

    public static String md5Sign(Context context, String name) {
        return DeviceUtil.getValue(context, name);
    }
}
