package com.s1.lib.utils;

/**
 * {@link LocalCache} under its short name: a(key) is LocalCache.get(key).
 */
public final class a {

    private a() {
    }

    public static String a(String key) {
        return LocalCache.get(key);
    }
}
