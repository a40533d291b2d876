package com.calbedex.v2.handler;

import com.calbedex.v2.vo.RequestVo;

/**
 * Keeps the values of the next PlayerLogout log until {@link AssembleHandler} writes it.
 */
public class PlayerLogoutHandler {
    private static RequestVo sValue;

    /**
     * Replaces any value not yet written, so only the last one set is logged.
     */
    public static void setValue(RequestVo value) {
        sValue = value;
    }

    /**
     * Null until the first setValue. Reading does not clear it.
     */
    static RequestVo getValue() {
        return sValue;
    }
}
