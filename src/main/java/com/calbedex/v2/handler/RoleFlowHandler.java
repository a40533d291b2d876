package com.calbedex.v2.handler;

import com.calbedex.v2.vo.RoleVo;

/**
 * Keeps the values of the next RoleFlow log until {@link AssembleHandler} writes it.
 */
public class RoleFlowHandler {
    private static RoleVo sValue;

    /**
     * Replaces any value not yet written, so only the last one set is logged.
     */
    public static void setValue(RoleVo value) {
        sValue = value;
    }

    /**
     * Null until the first setValue. Reading does not clear it.
     */
    static RoleVo getValue() {
        return sValue;
    }
}
