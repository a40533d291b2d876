/* Stand-in for the InMobi SDK (com.inmobi): called members only; see stubs/standin/AdViewer. */
package com.inmobi.sdk;

import android.content.Context;
import android.text.TextUtils;

public final class InMobiSdk {

    public enum LogLevel {
        ERROR
    }

    private static String sAccountId;

    private InMobiSdk() {
    }

    public static void init(Context context, String accountId) {
        sAccountId = accountId;
    }

    /** Whether init was given an account id (loads fail without one). */
    public static boolean isInitialized() {
        return !TextUtils.isEmpty(sAccountId);
    }

    /** The stand-in logs the same at every level. */
    public static void setLogLevel(LogLevel level) {
    }
}
