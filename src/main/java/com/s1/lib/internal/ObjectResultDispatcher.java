/*
 * Runs on Http.handler and delivers a TypedRequestTask's parsed result. A ServerError goes to
 * onFailure, replaced by the shared UNAUTHORIZED_ERROR when isUnauthorized is set. Any other
 * value, null included, goes to onSuccess. Nothing happens if the task has no callback.
 */
package com.s1.lib.internal;

final class ObjectResultDispatcher implements Runnable {
    final TypedRequestTask owner;
    final Object result;
    final boolean isUnauthorized;

    ObjectResultDispatcher(TypedRequestTask owner, Object result, boolean isUnauthorized) {
        this.owner = owner;
        this.result = result;
        this.isUnauthorized = isUnauthorized;
    }

    public final void run() {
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
