package com.calbedex.v2.handler;

import com.calbedex.v2.vo.ItemVo;

/**
 * Keeps the values of the next ItemFlow log until {@link AssembleHandler} writes it.
 */
public class ItemFlowHandler {
    private static ItemVo sValue;

    /**
     * Replaces any value not yet written, so only the last one set is logged.
     */
    public static void setValue(ItemVo value) {
        sValue = value;
    }

    /**
     * Null until the first setValue. Reading does not clear it.
     */
    static ItemVo getValue() {
        return sValue;
    }
}
