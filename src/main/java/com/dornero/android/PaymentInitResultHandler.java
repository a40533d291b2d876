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
    final InitTask task;
    final PluginResultHandler handler;

    PaymentInitResultHandler(InitTask task, PluginResultHandler handler) {
        this.task = task;
        this.handler = handler;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        ((InitializeInterface)PluginManager.getDefault(null).findPlugin("skynet_base")).initialize(task.activity, task.settings.key, task.settings.secret, this.handler, task.autoLogin);
        if(task.inter != null) {
            // The follow-up runnable is skipped when no listener was given.
            task.activity.runOnUiThread(new InitCompletedRunnable(this));
        }
    }
}
