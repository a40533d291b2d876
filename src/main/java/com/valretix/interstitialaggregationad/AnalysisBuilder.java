/*
 * Builds and sends pipe-delimited analytics records for ad events. initAnalysisBuilder must run
 * first: it stores the per-device and per-app values in a 19-slot list, with every slot ending in
 * '|' except the last. postEvent then calls generatePostParams, which copies the stored slots and
 * fills in the per-event ones (event type, third-party SDK version, operator, block id and
 * platform) before handing the string to post. The list lives in the single getInstance object, so
 * a later init changes every record built after it.
 */
package com.valretix.interstitialaggregationad;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.valretix.interstitialaggregationad.network.NetworkExecute;
import com.valretix.interstitialaggregationad.utility.ContextUtil;
import com.valretix.interstitialaggregationad.utility.UDIDUtil;

import java.util.ArrayList;
import java.util.List;

public class AnalysisBuilder {
    private static final String TAG = "AnalysisBuilder";

    private static AnalysisBuilder analysisBuilder = null;

    //设备相关参数
    private String udid;
    private String clientId;
    private String appKey;
    private String androidId;
    private String uuid;
    private String channelId;
    private String serverTime;
    private String platform;
    private String eventType;
    private String os;
    private String imei;
    private String deviceBrand;
    private String deviceModel;
    private String operator;
    private String appVersion;
    private String sdkVersion;
    private String aggrType;
    private String blockId;
    private String thirdPartySdkVersion;

    /**
     * Holds the stored slots in record order and stays null until initAnalysisBuilder runs; slots
     * 4, 7, 12, 13 and 17 are placeholders that generatePostParams never reads.
     */
    private List<String> list = null;

    protected AnalysisBuilder() {}

    /**
     * Lazily creates the one shared instance; synchronized so two first calls cannot create two
     * objects.
     */
    public static synchronized AnalysisBuilder getInstance() {
        if (analysisBuilder == null) {
            analysisBuilder = new AnalysisBuilder();
        }
        return analysisBuilder;
    }

    public void initAnalysisBuilder(Context context, String appkey, String channel) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // a later init replaces the fields instead of adding 19 more
        list.clear();

        // If any lookup throws partway, the list keeps fewer than 19 entries, and
        // generatePostParams returns an empty string until a later init succeeds.
        try {
            // On the cleared list each index equals the current size, so these calls are plain
            // appends in slot order.
            list.add(0, ContextUtil.getVersionName(context) + "|");
            list.add(1, sdkVersion() + "|");
            list.add(2, appkey + "|");
            list.add(3, channel + "|");
            list.add(4,   "|");
            list.add(5,   "|");
            list.add(6,   ContextUtil.getUUID(context) + "|");
            list.add(7,   "|");
            list.add(8,   ContextUtil.getIMEI(context) + "|");
            list.add(9,   "|");
            list.add(10,   Build.BRAND + "|");
            list.add(11,   Build.MODEL + "|");
            list.add(12,   ContextUtil.getSimCardType(context) + "|");
            list.add(13,   "|");
            list.add(14, UDIDUtil.getUdid(context) + "|");
            list.add(15,   "0|");
            list.add(16, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "|");
            list.add(17,   "|");
            // The last slot has no trailing '|', so a full record has 19 fields and 18 separators,
            // ending in '...|platform|1'.
            list.add(18,   "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用list填充post请求的内容
     */
    private String generatePostParams(Context context, String blockId,
                                      String eventType, String thirdPartySdkVersion, String platform) {

        StringBuilder params = new StringBuilder();
        // Without init, after a failed init, or with a null blockId the result is an empty string;
        // other null arguments are appended as the text 'null'.
        if (list == null || list.size() != 19 || blockId == null) {
            return "";
        }

        params.append(list.get(0));                 //appVer
        params.append(list.get(1));                 //sdkVer
        params.append(list.get(2));                 //appKey
        params.append(list.get(3));                 //channelId
        params.append(eventType + "|");          //eventType
        params.append(list.get(5));                 //clientId
        params.append(list.get(6));                 //UUID
        params.append(thirdPartySdkVersion + "|");
        params.append(list.get(8));                 //IMEI
        params.append(list.get(9));                 //userId
        params.append(list.get(10));                 //deviceBrand
        params.append(list.get(11));                 //deviceModel
        // The operator is read again on every event instead of being taken from slot 12: on wifi
        // it is the fixed code '5', otherwise it is the SIM card type as read now.
        if ("wifi".equals(ContextUtil.getSimpleNetwork(context))) {
            params.append("5" + "|");               //operator
        } else {
            params.append(ContextUtil.getSimCardType(context) + "|");        //operator
        }

        params.append(blockId + "|");            //blockId
        params.append(list.get(14));                //UDID
        params.append(list.get(15));                //os = 0
        params.append(list.get(16));                //Android_ID
        params.append(platform + "|");           //platform
        params.append(list.get(18));                //aggrType = 1

        return params.toString();
    }


    /**
     * 使用 POST 方式发送事件统计
     */
    public void postEvent(Context context, String blockId, String eventType, String thirdPartySdkVersion, String platform) {
        // An empty string from generatePostParams is passed on to post unchanged.
        String params = generatePostParams(context, blockId, eventType, thirdPartySdkVersion, platform);
        post(context, params);
    }

    /** The SDK version the records carry. */
    protected String sdkVersion() {
        return InterstitalNordeZoConfiguration.sdk_version;
    }

    /** Sends one record to this SDK's stat server. */
    protected void post(Context context, String params) {
        NetworkExecute.getInstance().executorAnalysisPost(context, params, null);
    }
}
