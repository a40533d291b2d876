package com.calbedex.v2.handler;

import com.calbedex.v2.vo.CustomEventVo;

/**
 * Keeps the values of the next CustomEventFlow log until {@link AssembleHandler} writes it.
 */
public class CustomEventFlowHandler {
    private static CustomEventVo sValue;

    /**
     * Replaces any value not yet written, so only the last one set is logged.
     */
    public static void setValue(CustomEventVo value) {
        sValue = value;
    }

    /**
     * Null until the first setValue. Reading does not clear it.
     */
    static CustomEventVo getValue() {
        return sValue;
    }
}
