package com.s1.lib.utils;

import android.content.Context;

/**
 * The device ids under the names SkynetCache and the facade use; {@link DeviceUtil} makes them.
 */
public final class UdidUtil {

    private UdidUtil() {
    }

    /**
     * The same id as NudidUtil.getNudid, under another name.
     */
    public static String getNewUdid(Context context) {
        return DeviceUtil.getNudid(context);
    }

    /**
     * This is DeviceUtil's older id, which is not the same as getNewUdid.
     */
    public static String getUdid(Context context) {
        return DeviceUtil.getUdid(context);
    }
}
