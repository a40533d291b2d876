package com.s1.lib.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Values shared inside the running process.
 */
public final class GlobalStore {

    /**
     * Not persisted: the values are lost when the process ends. The synchronized methods guard the
     * map.
     */
    private static final Map<String, Object> values = new HashMap<String, Object>();

    private GlobalStore() {
    }

    /** Null when nothing is stored under the key. */
    public static synchronized Object get(String key) {
        return values.get(key);
    }
}
