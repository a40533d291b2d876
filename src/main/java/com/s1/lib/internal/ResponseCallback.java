package com.s1.lib.internal;

/**
 * Receives the answer of a request to the SDK's servers. A failure is reported under both of its
 * names: a callback implements one of onFailure and onError, and a call to either reaches it.
 */
public interface ResponseCallback {

    void onSuccess(Object result);

    /**
     * Each default calls the other, so an implementation must override at least one, or a failure
     * recurses until StackOverflowError.
     */
    default void onFailure(ServerError error) {
        onError(error);
    }

    default void onError(ServerError error) {
        onFailure(error);
    }
}
