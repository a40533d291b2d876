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
    /** The payment server says the player pays by Alipay's fast payment, and its limit. */
    public static final int API_AFP_USER = 3;
    public static final int API_AFP_LIMIT = 4;
    /** The payment server is asked how the player paid last; it answers with the method (Alipay, UnionPay's YLPAY,
     * WeChat) and where: in this game (GAME), nowhere yet (ALI), in another game (LEDOU). */
    public static final int SEVER_QUERY = 5;
    public static final int SEVER_LAST_GAME_ALIPAY = 6;
    public static final int SEVER_LAST_ALI_ALIPAY = 7;
    public static final int SEVER_LAST_LEDOU_ALIPAY = 8;
    public static final int SEVER_LAST_GAME_YLPAY = 9;
    public static final int SEVER_LAST_LEDOU_YLPAY = 10;
    public static final int SEVER_LAST_GAME_WECHAT = 11;
    public static final int SEVER_LAST_LEDOU_WECHAT = 12;

    /**
     * An event with no value is counted under "id/": event 5 is counted as "5/".
     */
    public static final String VALUE_EMPTY = "";
    public static final String VALUE_INTERFACE = "interface";
    public static final String VALUE_SDK = "sdk";
    public static final String VALUE_CASUAL = "casual";
    public static final String VALUE_ONLINE_NORMAL = "online_normal";
    public static final String VALUE_ONLINE_FAST = "online_fast";

    private static final String TAG = "Count";

    /**
     * Insertion-ordered, so record() lists events in the order they first occurred.
     */
    private static final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    private Count() {
    }

    public static void onActionReportEventSingle(int eventId) {
        onActionReportEventSingle(eventId, VALUE_EMPTY);
    }

    public static void onActionReportEventSingle(int eventId, String value) {
        // The key is the id and value joined by "/": (6, "sdk") is counted under "6/sdk".
        count(eventId + "/" + value);
    }

    public static void onMutualEvent(String event, String from, String to) {
        // ("pay", "casual", "sdk") is counted under "pay/casual/sdk"; the same places in reverse
        // make a different key.
        count(event + "/" + from + "/" + to);
    }

    /**
     * Counts are logged, not cleared, so each record() shows the totals since the process started.
     */
    public static synchronized void record() {
        LogUtil.i(TAG, counts.toString());
    }

    /**
     * Shares the class lock with record(), so the log never sees a half-updated map.
     */
    private static synchronized void count(String event) {
        Integer n = counts.get(event);
        counts.put(event, n == null ? 1 : n + 1);
    }
}
