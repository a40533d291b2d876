package com.calbedex.base;

import android.content.Context;

import com.s1.lib.utils.ConfigKeyUtil;

/**
 * Key of the switch file the stat SDK shares with the SDK's config ({@link ConfigKeyUtil}).
 */
public class KeyProvider {

    /**
     * Returns ConfigKeyUtil's key for this context as it is.
     */
    public static String getKey(Context context) {
        return ConfigKeyUtil.getKey(context);
    }
}
