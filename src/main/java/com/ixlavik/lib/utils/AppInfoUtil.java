package com.ixlavik.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.s1.lib.utils.DeviceUtil;

/**
 * Facts about this app and the device's other apps.
 */
public final class AppInfoUtil {

    static final String PLAY_STORE_PACKAGE = "com.android.vending";

    private AppInfoUtil() {
    }

    public static boolean isGooglePlayInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAppName(Context context) {
        return DeviceUtil.getGameName(context);
    }

    public static String getVersionName(Context context) {
        return DeviceUtil.getVersionName(context);
    }
}
