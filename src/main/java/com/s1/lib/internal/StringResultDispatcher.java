/*
 * Runs on Http.handler for a GetStringTask. A null field value is reported as
 * ResponseParser.NETWORK_ERROR, while any other string, empty included, goes to onSuccess. Nothing
 * is delivered without a callback.
 */
package com.s1.lib.internal;

final class StringResultDispatcher implements Runnable {
    final GetStringTask owner;
    final Object result;

    StringResultDispatcher(GetStringTask owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    public final void run() {
        if (result == null) {
            if (owner.callback != null)
                owner.callback.onFailure(ResponseParser.NETWORK_ERROR);
        } else {
            if (owner.callback != null)
                owner.callback.onSuccess(result);
        }
    }
}
