package com.calbedex.v2.utils;

import android.util.Log;

import com.calbedex.v2.config.SDKConfig;

/**
 * The dlog SDK's log: the SDK's own log ({@link com.s1.lib.utils.LogUtil}), debug and info lines only in
 * {@link SDKConfig#DEBUG_VERSION}.
 */
public class LogUtil {

    /**
     * Debug and info lines are dropped unless DEBUG_VERSION is set. Error lines always pass.
     */
    public static void d(String tag, String msg) {
        if (SDKConfig.DEBUG_VERSION) {
            com.s1.lib.utils.LogUtil.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (SDKConfig.DEBUG_VERSION) {
            com.s1.lib.utils.LogUtil.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        com.s1.lib.utils.LogUtil.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        // The stack trace is joined to the message after a newline, because the SDK's log takes
        // only text.
        com.s1.lib.utils.LogUtil.e(tag, msg + '\n' + Log.getStackTraceString(tr));
    }
}
