/*
 * Compares strings through TextUtils.equals, where two nulls count as equal and one null does not.
 */
package com.ixlavik.lib.utils;

import android.text.TextUtils;

public final class StringUtil {

    private StringUtil() {
    }

    /** Null-safe equality. */
    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
