package com.calbedex.v2.handler;

import com.calbedex.v2.vo.ItemMoneyVo;

/**
 * Keeps the values of the next ItemMoneyFlow log until {@link AssembleHandler} writes it.
 */
public class ItemMoneyFlowHandler {
    private static ItemMoneyVo sValue;

    /**
     * Replaces any value not yet written, so only the last one set is logged.
     */
    public static void setValue(ItemMoneyVo value) {
        sValue = value;
    }

    /**
     * Null until the first setValue. Reading does not clear it.
     */
    static ItemMoneyVo getValue() {
        return sValue;
    }
}
