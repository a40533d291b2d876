package com.s1.lib.internal;

/**
 * Delivers a GetRequestTask result to its callback: a ServerError to onFailure, anything else
 * (null included) to onSuccess.
 */
final class GetResultDispatcher implements Runnable {
    final GetRequestTask owner;
    final Object result;

    GetResultDispatcher(GetRequestTask owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    public final void run() {
        // The callback is read when this runs. If it has been cleared by then, the result is
        // dropped.
        if (owner.callback == null) {
            return;
        }
        if (result instanceof ServerError) {
            owner.callback.onFailure((ServerError) result);
        } else {
            owner.callback.onSuccess(result);
        }
    }
}
