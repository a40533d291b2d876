/*
 * Runs on Http.handler and hands a ClassRequestTask's parsed result to its callback. A ServerError
 * goes to onFailure, replaced by the shared UNAUTHORIZED_ERROR when isUnauthorized is set. Any
 * other value, null included, goes to onSuccess, even with isUnauthorized set. Nothing is
 * delivered without a callback.
 */
package com.s1.lib.internal;

final class ClassResultDispatcher implements Runnable {
    final ClassRequestTask owner;
    final Object result;
    final boolean isUnauthorized;

    ClassResultDispatcher(ClassRequestTask owner, Object result, boolean isUnauthorized) {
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
