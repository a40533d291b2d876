package com.calbedex.v2.utils;

import android.content.Context;

import com.s1.lib.utils.UdidUtil;

/**
 * The device's udid, the one the whole SDK uses ({@link UdidUtil}).
 */
public class UDIDUtil {

    /**
     * Both stat SDKs read the udid from UdidUtil.getUdid. This adds nothing to it.
     */
    public static String getUdid(Context context) {
        return UdidUtil.getUdid(context);
    }
}
