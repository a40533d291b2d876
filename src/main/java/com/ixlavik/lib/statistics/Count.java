package com.ixlavik.lib.statistics;

import com.s1.lib.utils.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The payment SDK's statistics: how often each event happened (an event id with a value, or an event moving from one
 * place to another), written to the log by record().
 */
public final class Count {

    public static final int CASUAL_GAME_PAY_INTERFACE = 1;
    public static final int ONLINE_GAME_PAY_INTERFACE = 2;

    public static final String VALUE_EMPTY = "";
    public static final String VALUE_INTERFACE = "interface";
    public static final String VALUE_SDK = "sdk";
    public static final String VALUE_CASUAL = "casual";
    public static final String VALUE_ONLINE_NORMAL = "online_normal";
    public static final String VALUE_ONLINE_FAST = "online_fast";

    private static final String TAG = "Count";

    private static final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    private Count() {
    }

    public static void onActionReportEventSingle(int eventId, String value) {
        count(eventId + "/" + value);
    }

    public static void onMutualEvent(String event, String from, String to) {
        count(event + "/" + from + "/" + to);
    }

    public static synchronized void record() {
        LogUtil.i(TAG, counts.toString());
    }

    private static synchronized void count(String event) {
        Integer n = counts.get(event);
        counts.put(event, n == null ? 1 : n + 1);
    }
}
