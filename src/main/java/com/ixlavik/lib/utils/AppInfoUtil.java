/*
 * Answers questions about installed packages and the current network from a Context. Install
 * checks ask the PackageManager for a package's info. Network type is read from the active
 * NetworkInfo. App name, version and connectivity are passed straight through to DeviceUtil.
 */
package com.ixlavik.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.s1.lib.utils.DeviceUtil;

/**
 * Facts about this app and the device's other apps.
 */
public final class AppInfoUtil {

    static final String PLAY_STORE_PACKAGE = "com.android.vending";

    private AppInfoUtil() {
    }

    public static boolean isGooglePlayInstalled(Context context) {
        return isAppInstalled(context, PLAY_STORE_PACKAGE);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details: the call returning at all is enough to
            // know the package is installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        return DeviceUtil.isNetworkAvailable(context);
    }

    /** The connected network: 0 none; the mobile kinds 1 (2G), 2 (3G), 3 (4G and later); 4 Wi-Fi; 5 another. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // A missing ConnectivityManager, no active network, or a network that is not yet connected
        // all give 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            // A connected Wi-Fi network gives 4; any other non-mobile type, such as Ethernet,
            // gives 5.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? 4 : 5;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 3;
            // Every mobile subtype not listed above falls here and counts as 2, including the 3G
            // kinds and unknown ones.
            default:
                return 2;
        }
    }

    public static String getAppName(Context context) {
        return DeviceUtil.getGameName(context);
    }

    public static String getVersionName(Context context) {
        return DeviceUtil.getVersionName(context);
    }
}
