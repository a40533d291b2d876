package com.s1.lib.utils;

/**
 * {@link PreferenceUtil} under the name the start-up plugin reads it by: the same preferences.
 */
public final class PrefsUtil extends PreferenceUtil {

    /**
     * Only reached through the inherited static methods.
     */
    private PrefsUtil() {
    }
}
