package com.calbedex.v2.handler;

import com.calbedex.v2.vo.RoundVo;

/**
 * Keeps the values of the next RoundFlow log until {@link AssembleHandler} writes it.
 */
public class RoundFlowHandler {
    private static RoundVo sValue;

    /**
     * Replaces any value not yet written, so only the last one set is logged.
     */
    public static void setValue(RoundVo value) {
        sValue = value;
    }

    /**
     * Null until the first setValue. Reading does not clear it.
     */
    static RoundVo getValue() {
        return sValue;
    }
}
