package com.calbedex.v2.handler;

import com.calbedex.v2.vo.SnsVo;

/**
 * Keeps the values of the next SnsFlow log until {@link AssembleHandler} writes it.
 */
public class SnsFlowHandler {
    private static SnsVo sValue;

    /**
     * Replaces any value not yet written, so only the last one set is logged.
     */
    public static void setValue(SnsVo value) {
        sValue = value;
    }

    /**
     * Null until the first setValue. Reading does not clear it.
     */
    static SnsVo getValue() {
        return sValue;
    }
}
