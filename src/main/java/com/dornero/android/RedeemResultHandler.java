/*
 * Passes a redeem result to the listener as the raw message's string form. OK goes to
 * onRedeemSucceed and any other status to onRedeemFail, and a null listener means the result is
 * dropped.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class RedeemResultHandler implements PluginResultHandler {
    final Skynet.RedeemListener listener;

    RedeemResultHandler(Skynet.RedeemListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onHandlePluginResult(PluginResult result) {
        if(result.getStatus() == PluginResult.Status.OK) {
            if(this.listener != null) {
                // The raw message is expected to be non-null in both branches, since toString is
                // called on it.
                this.listener.onRedeemSucceed(result.getRawMessage().toString());
            }
        }
        else if(this.listener != null) {
            this.listener.onRedeemFail(result.getRawMessage().toString());
        }
    }
}
