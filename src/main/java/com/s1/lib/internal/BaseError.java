package com.s1.lib.internal;

import java.io.Serializable;

/**
 * Base of the beans the SDK's servers answer with (read by Gson).
 */
public class BaseError implements Serializable {
    /**
     * Kept fixed so serialized instances stay readable across builds.
     */
    private static final long serialVersionUID = 1L;
}
