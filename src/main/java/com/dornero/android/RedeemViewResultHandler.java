package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Handles a result exactly as RedeemResultHandler does. It calls onRedeemSucceed on OK and
 * onRedeemFail otherwise, each with the raw message's string form, and does nothing when the
 * listener is null.
 */
final class RedeemViewResultHandler implements PluginResultHandler {
    final Skynet.RedeemListener listener;

    RedeemViewResultHandler(Skynet.RedeemListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onHandlePluginResult(PluginResult result) {
        if(result.getStatus() == PluginResult.Status.OK) {
            if(this.listener != null) {
                // The raw message is expected to be non-null here and in the failure branch.
                this.listener.onRedeemSucceed(result.getRawMessage().toString());
            }
        }
        else if(this.listener != null) {
            this.listener.onRedeemFail(result.getRawMessage().toString());
        }
    }
}
