/*
 * Keeps payment columns in one process-wide, insertion-ordered map and logs that map with each
 * reported pay. put and actualPay share the map under the class lock.
 */
package com.ixlavik.lib.statistics;

import com.s1.lib.utils.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The record of the player's latest payment: its columns as they are put, and each actual pay, in the log.
 */
public final class UserRecord {

    public static final class Columns {
        public static final String EXTRAL_INFO = "extral_info";
        public static final String SERVER_ID = "server_id";
        public static final String ERROR_MESSAGE = "error_message";
        public static final String PRODUCT_ID = "product_id";
        public static final String PRODUCT_PRICE = "product_price";
        public static final String PRODUCT_DISCOUNT = "product_discount";
        public static final String TIME_DURATION = "time_duration";
    }

    private static final String TAG = "UserRecord";

    /**
     * A LinkedHashMap logs columns in the order they were first put. Putting a column again
     * replaces its value but keeps its place.
     */
    private static final Map<String, Object> record = new LinkedHashMap<String, Object>();

    private UserRecord() {
    }

    public static synchronized void put(String column, Object value) {
        record.put(column, value);
    }

    /**
     * The map is never cleared here, so columns from earlier puts show up in every later pay line.
     */
    public static synchronized void actualPay(float price, String extraInfo, String serverId, String identifier) {
        LogUtil.i(TAG, "pay " + identifier + " " + price + " " + extraInfo + " " + serverId + " " + record);
    }
}
