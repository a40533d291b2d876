package com.s1.lib.internal;

/**
 * Delivers a request result to the owner's callback; with isError set, a ServerError result is
 * replaced by the shared UNAUTHORIZED_ERROR.
 */
final class ResultDispatcher implements Runnable {
    final RequestHolder owner;
    final Object result;
    final boolean isError;

    ResultDispatcher(RequestHolder h, Object r, boolean e) {
        owner = h;
        result = r;
        isError = e;
    }

    public final void run() {
        // Any non-ServerError result, null included, is reported as success.
        if (result instanceof ServerError) {
            if (isError) {
                if (owner.callback != null)
                    owner.callback.onFailure(ResponseParser.UNAUTHORIZED_ERROR);
            } else {
                if (owner.callback != null)
                    owner.callback.onFailure((ServerError) result);
            }
        } else {
            if (owner.callback != null)
                owner.callback.onSuccess(result);
        }
    }
}
