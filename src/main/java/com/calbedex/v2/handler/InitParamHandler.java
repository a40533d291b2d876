package com.calbedex.v2.handler;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.calbedex.v2.utils.UDIDUtil;
import com.s1.lib.utils.DeviceUtil;

import java.util.LinkedHashMap;

/**
 * The common head of every log, set once by {@code CalbeDexV2API.initApi}: the app's ids, the device and the app.
 */
public class InitParamHandler {
    private static Context sContext;
    private static String sAppId;
    private static String sAppKey;
    private static String sChannelId;
    private static String sDeviceId;
    private static String sSdkVersion;
    private static String sAppVersion;

    /**
     * This must run before any log is built. Until then the app ids, device id, SDK version and
     * app version are null and the network is empty.
     */
    public static void init(Context context, String appId, String appKey, String channelId, String deviceId,
                            String sdkVersion) {
        sContext = context.getApplicationContext();
        sAppId = appId;
        sAppKey = appKey;
        sChannelId = channelId;
        // without an id from the caller the device is named by its udid
        sDeviceId = TextUtils.isEmpty(deviceId) ? UDIDUtil.getUdid(context) : deviceId;
        sSdkVersion = sdkVersion;
        // The app's version name is read once, here.
        sAppVersion = DeviceUtil.getVersionName(context);
    }

    /** Appends the head in its wire order; the network type is read as the log is written. */
    static void putHead(LinkedHashMap<String, Object> map) {
        map.put("vAppId", sAppId);
        map.put("vAppKey", sAppKey);
        map.put("vChannelId", sChannelId);
        map.put("vDeviceId", sDeviceId);
        map.put("vSdkVersion", sSdkVersion);
        map.put("vPlatform", "android");
        map.put("vOsVersion", Build.VERSION.RELEASE);
        map.put("vBrand", Build.BRAND);
        map.put("vModel", Build.MODEL);
        map.put("vAppVersion", sAppVersion);
        // The network is read again for each log so it follows changes. It stays empty until init.
        map.put("vNetwork", sContext == null ? "" : DeviceUtil.getNetworkType(sContext));
    }
}
