package com.s1.lib.utils;

import android.util.Log;

import com.s1.lib.log.LogSwitch;

/**
 * The SDK's log: debug and info lines only while {@link LogSwitch} is on.
 */
public final class LogUtil {

    private LogUtil() {
    }

    /**
     * Debug lines are dropped unless LogSwitch is on; String.valueOf logs a null message as
     * "null".
     */
    public static void d(String tag, String msg) {
        if (LogSwitch.isEnabled())
            Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (LogSwitch.isEnabled())
            Log.i(tag, String.valueOf(msg));
    }

    /**
     * Warnings and errors are always logged, whatever LogSwitch says.
     */
    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
