package com.s1.lib.internal;

/**
 * Delivers a PostBytesTask result to its callback: a ServerError to onFailure, anything else to
 * onSuccess.
 */
final class PostBytesResultDispatcher implements Runnable {
    final PostBytesTask owner;
    final Object result;

    PostBytesResultDispatcher(PostBytesTask owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    /**
     * Only a ServerError counts as a failure; a null result goes to onSuccess.
     */
    public final void run() {
        if (result instanceof ServerError) {
            owner.callback.onFailure((ServerError) result);
        } else {
            owner.callback.onSuccess(result);
        }
    }
}
