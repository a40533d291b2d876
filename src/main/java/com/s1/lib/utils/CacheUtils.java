package com.s1.lib.utils;

/**
 * {@link LocalCache} under the name the start-up reads it by: the same values.
 */
public final class CacheUtils extends LocalCache {

    /**
     * Never instantiated; use the inherited static methods.
     */
    private CacheUtils() {
    }
}
