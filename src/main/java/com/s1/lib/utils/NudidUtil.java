package com.s1.lib.utils;

import android.content.Context;

/**
 * The new device id under the name the login plugin uses; {@link DeviceUtil} makes it.
 */
public final class NudidUtil {

    private NudidUtil() {
    }

    /**
     * Gives the same id as UdidUtil.getNewUdid and ContextUtil.getUUID.
     */
    public static String getNudid(Context context) {
        return DeviceUtil.getNudid(context);
    }
}
