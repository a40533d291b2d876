package com.calbedex.v2.handler;

import com.calbedex.v2.vo.PlayerExpVo;

/**
 * Keeps the values of the next PlayerExpFlow log until {@link AssembleHandler} writes it.
 */
public class PlayerExpFlowHandler {
    private static PlayerExpVo sValue;

    /**
     * Replaces any value not yet written, so only the last one set is logged.
     */
    public static void setValue(PlayerExpVo value) {
        sValue = value;
    }

    /**
     * Null until the first setValue. Reading does not clear it.
     */
    static PlayerExpVo getValue() {
        return sValue;
    }
}
