package com.ixlavik.lib.internal;

import com.s1.lib.internal.ResponseParser;

/**
 * The failures {@link RequestExecutor#makeBlockRequest} answers with, compared by identity: the shared errors of
 * the SDK's HTTP layer.
 */
public final class ResponseWrapper {

    /**
     * A reference to the parser's own objects, so identity comparisons against either name agree.
     */
    public static final Object IO_ERROR = ResponseParser.NETWORK_ERROR;

    public static final Object TIMEOUT_ERROR = ResponseParser.TIMEOUT_ERROR;

    private ResponseWrapper() {
    }
}
