package com.s1.lib.internal;

/**
 * Delivers a request result to the owner's callback; with isUnauthorized set, a ServerError result is
 * replaced by the shared UNAUTHORIZED_ERROR.
 */
final class ResultDispatcher implements Runnable {
    final RequestHolder owner;
    final Object result;
    final boolean isUnauthorized;

    ResultDispatcher(RequestHolder owner, Object result, boolean isUnauthorized) {
        this.owner = owner;
        this.result = result;
        this.isUnauthorized = isUnauthorized;
    }

    public final void run() {
        // Any non-ServerError result, null included, is reported as success.
        if (result instanceof ServerError) {
            if (isUnauthorized) {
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
