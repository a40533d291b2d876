package com.calbedex.v2.handler;

import com.calbedex.v2.vo.MoneyVo;

/**
 * Keeps the values of the next MoneyFlow log until {@link AssembleHandler} writes it.
 */
public class MoneyFlowHandler {
    private static MoneyVo sValue;

    /**
     * Replaces any value not yet written, so only the last one set is logged.
     */
    public static void setValue(MoneyVo value) {
        sValue = value;
    }

    /**
     * Null until the first setValue. Reading does not clear it.
     */
    static MoneyVo getValue() {
        return sValue;
    }
}
