package com.calbedex.v2.handler;

/**
 * Keeps the values of the next LoadingCompleted log until {@link AssembleHandler} writes it.
 */
public class LoadingCompletedHandler {
    private static int sValue;

    /**
     * Replaces any value not yet written, so only the last one set is logged.
     */
    public static void setValue(int value) {
        sValue = value;
    }

    /**
     * 0 until the first setValue. Reading does not reset it.
     */
    static int getValue() {
        return sValue;
    }
}
