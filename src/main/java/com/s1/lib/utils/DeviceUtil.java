/*
 * Static helpers that read the display, the SIM, the network, the package manager, the manifest
 * meta-data, external storage and a CPU sysfs file. Most of them turn a missing or unreadable
 * value into "" or null instead of throwing. getSignature and getCpuFrequency return "" in those
 * cases, while getImei, getValue and the private lookups return null. The only state kept is the
 * nudid in the skynet_device preferences file, which getUdid and getDeviceIdentifier fall back on
 * when ANDROID_ID is empty. The md5 helper is the one exception and throws when MD5 cannot be
 * obtained.
 */
package com.s1.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;

/**
 * Device, network and app facts the SDK reports to its servers, and the device ids: the udid is the
 * system's ANDROID_ID (the new udid when there is none), the new udid (nudid) a random id made on
 * first use and kept in the app's preferences.
 */
public final class DeviceUtil {

    /**
     * getSimCardType returns these carrier codes, and SIM_UNKNOWN covers every operator code it
     * does not list.
     */
    public static final int SIM_UNKNOWN = 0;
    public static final int SIM_CHINA_MOBILE = 1;
    public static final int SIM_CHINA_UNICOM = 2;
    public static final int SIM_CHINA_TELECOM = 3;

    /**
     * If this file name or the key below changes, the next getNudid call makes and stores a new
     * random id, so the device reports a different nudid.
     */
    private static final String ID_PREFS = "skynet_device";
    private static final String NUDID_KEY = "nudid";
    private static final String CPU_FREQ_FILE = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

    private DeviceUtil() {
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5f before the int cast rounds to the nearest pixel: 3 dip at density 1.5 gives
        // 4.5 + 0.5 = 5.0, which is 5 px.
        return (int) (dip * getDensity(context) + 0.5f);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getPpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /** "width x height" in pixels, e.g. "320x470". */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** The SIM's operator code (MCC+MNC), "" without a SIM. */
    public static String getSimType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null operator, or a missing TelephonyManager, becomes "", so getSimCardType's equals
        // calls never meet null.
        String operator = tm != null ? tm.getSimOperator() : null;
        return operator != null ? operator : "";
    }

    /** The SIM's carrier: {@link #SIM_CHINA_MOBILE}, {@link #SIM_CHINA_UNICOM}, {@link #SIM_CHINA_TELECOM} or {@link #SIM_UNKNOWN}. */
    public static int getSimCardType(Context context) {
        String operator = getSimType(context);
        // The carrier is picked by an exact match on the whole code, so "46001" gives
        // SIM_CHINA_UNICOM, while "" (no SIM) or any unlisted code falls through to SIM_UNKNOWN.
        if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004")
                || operator.equals("46007") || operator.equals("46008")) {
            return SIM_CHINA_MOBILE;
        } else if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
            return SIM_CHINA_UNICOM;
        } else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
            return SIM_CHINA_TELECOM;
        }
        return SIM_UNKNOWN;
    }

    /** The connected network: "wifi", "mobile", "other", or "none". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Connectivity is checked before the type, so a known but disconnected Wi-Fi network still
        // reports "none".
        if (info == null || !info.isConnected())
            return "none";
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return "wifi";
        // Any active type other than Wi-Fi or mobile is reported as "other".
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    /** The phone's IMEI, or null without READ_PHONE_STATE or where the system withholds it. */
    public static String getImei(Context context) {
        // The permission check comes first, and the catch below handles systems that still refuse
        // the call.
        if (!hasPermission(context, android.Manifest.permission.READ_PHONE_STATE))
            return null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null ? tm.getDeviceId() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getUdid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Both an empty and a null ANDROID_ID fall back to the nudid, so the udid is never empty.
        if (TextUtils.isEmpty(androidId))
            return getNudid(context);
        return androidId;
    }

    /**
     * Being synchronized stops two threads in the process from each creating and storing a
     * different id on first use.
     */
    public static synchronized String getNudid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(ID_PREFS, Context.MODE_PRIVATE);
        String nudid = prefs.getString(NUDID_KEY, null);
        if (nudid == null) {
            // A random UUID with its dashes removed, which gives 32 hex characters.
            nudid = UUID.randomUUID().toString().replace("-", "");
            // commit() writes synchronously, so the id is stored before it is returned.
            prefs.edit().putString(NUDID_KEY, nudid).commit();
        }
        return nudid;
    }

    /** The id a registration names the device by: the udid. */
    public static String getDeviceIdentifier(Context context) {
        // TokenRequestFactory sends this as device_identifier, so changing it moves the device to
        // a different guest account.
        return getUdid(context);
    }

    /** The app's version code, as text. */
    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        // Returns "" when the package info cannot be read.
        return info != null ? String.valueOf(info.versionCode) : "";
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /** The app's label. */
    public static String getGameName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label != null ? label.toString() : "";
    }

    /** The first CPU's top frequency in kHz, "" where the system does not tell it. */
    public static String getCpuFrequency() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(CPU_FREQ_FILE));
            String line = reader.readLine();
            // Only the first line is read, and it is trimmed; a missing file or a read error gives
            // "".
            return line != null ? line.trim() : "";
        } catch (Exception e) {
            return "";
        } finally {
            // The reader is closed on every path, including after an early return.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /** Hex MD5 of the app's first signing certificate, "" when unsigned. */
    @SuppressWarnings("deprecation")
    public static String getSignature(Context context) {
        PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNATURES);
        // Returns "" when the package info, or its signature list, is missing or empty.
        if (info == null || info.signatures == null || info.signatures.length == 0)
            return "";
        Signature signature = info.signatures[0];
        // Only signatures[0] is hashed, so the result depends on the order the system lists the
        // certificates in.
        return StringCipher.toHex(md5(signature.toByteArray()));
    }

    private static byte[] md5(byte[] data) {
        try {
            return java.security.MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            // A missing MD5 provider is rethrown unchecked, so getSignature fails instead of
            // returning "".
            throw new IllegalStateException(e);
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also grants the permission when this app holds it, even
        // while it is serving another process's call.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasExternalStorage(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageReadable(Context context) {
        String state = Environment.getExternalStorageState();
        // Unlike isExternalStorageWritable, a read-only mount also counts as readable.
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isExternalStorageWritable(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Whether the app's manifest carries meta-data under this name. */
    public static boolean hasValue(Context context, String key) {
        Bundle metaData = getMetaData(context);
        return metaData != null && metaData.containsKey(key);
    }

    /** The app's meta-data under this name, as text (null when absent). */
    public static String getValue(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // Non-string meta-data is converted to text, so an integer 5 comes back as "5".
        Object value = metaData != null ? metaData.get(key) : null;
        return value != null ? value.toString() : null;
    }

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, which makes hasValue false and
            // getValue null.
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
