package com.valretix.interstitialaggregationad.utility;

import android.content.Context;

import com.s1.lib.utils.DeviceUtil;

/**
 * The device and network facts both ad SDKs use, read through the SDK's shared DeviceUtil.
 */
public class ContextUtil {

    public static String getVersionName(Context context) {
        return DeviceUtil.getVersionName(context);
    }

    /** The install's own random id, kept across starts. */
    public static String getUUID(Context context) {
        // The same id as NudidUtil.getNudid.
        return DeviceUtil.getNudid(context);
    }

    /** The IMEI, or "" where the system withholds it. */
    public static String getIMEI(Context context) {
        String imei = DeviceUtil.getImei(context);
        // Null is turned into "", so callers can append the result directly.
        return imei == null ? "" : imei;
    }

    /** The SIM's carrier, as DeviceUtil.SIM_* (0 unknown). */
    public static int getSimCardType(Context context) {
        return DeviceUtil.getSimCardType(context);
    }

    /** "wifi", "mobile" or "none"; never null. */
    public static String getSimpleNetwork(Context context) {
        return DeviceUtil.getNetworkType(context);
    }

    /**
     * Only says whether some network is available, not whether the servers can be reached.
     */
    public static boolean isNetworkConnected(Context context) {
        return DeviceUtil.isNetworkAvailable(context);
    }
}
