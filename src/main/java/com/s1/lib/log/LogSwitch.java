package com.s1.lib.log;

/**
 * Process-wide switch for the SDK's debug and info logs; warnings and errors are always written.
 */
public final class LogSwitch {

    /**
     * Volatile so a change made on one thread is seen by every logging thread.
     */
    private static volatile boolean enabled = false;

    private LogSwitch() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
