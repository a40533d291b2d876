package com.ixlavik.lib.internal;

import com.s1.lib.internal.ServerError;

/**
 * Receives the answer of a request made by {@link RequestExecutor}, on the main thread.
 */
public interface RequestCallback {

    /**
     * The response is of the requested class, or text when String or null was asked.
     */
    void onSuccess(Object response);

    void onFail(ServerError error);
}
