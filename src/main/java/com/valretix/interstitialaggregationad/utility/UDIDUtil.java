package com.valretix.interstitialaggregationad.utility;

import android.content.Context;

import com.s1.lib.utils.DeviceUtil;

/**
 * The device id of the SDK's reports: the shared DeviceUtil's.
 */
public class UDIDUtil {

    /**
     * The context is passed straight through, and DeviceUtil's result is returned unchanged.
     */
    public static String getUdid(Context context) {
        return DeviceUtil.getUdid(context);
    }
}
