package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

/**
 * Runs once the payment plugin has initialized; only then is the base plugin initialized with the
 * login handler.
 */
class PaymentInitResultHandler implements PluginResultHandler {
    final InitTask this$0;
    final PluginResultHandler val$handler;

    PaymentInitResultHandler(InitTask task, PluginResultHandler handler) {
        this$0 = task;
        val$handler = handler;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        ((InitializeInterface)PluginManager.getDefault(null).findPlugin("skynet_base")).initialize(this$0.val$activity, this$0.val$settings.key, this$0.val$settings.secret, this.val$handler, this$0.val$autoLogin);
        if(this$0.val$inter != null) {
            // The follow-up runnable is skipped when no listener was given.
            this$0.val$activity.runOnUiThread(new InitCompletedRunnable(this));
        }
    }
}
