/*
 * Ignores the incoming status. It always initializes the "skynet_base" plugin with the task's key,
 * secret, auto-login flag and the login handler, and then signals completion if the task has an
 * inter listener.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

class PaymentInitResultHandler implements PluginResultHandler {
    final InitTask task;
    final PluginResultHandler loginHandler;

    PaymentInitResultHandler(InitTask task, PluginResultHandler loginHandler) {
        this.task = task;
        this.loginHandler = loginHandler;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        ((InitializeInterface)PluginManager.getDefault(null).findPlugin("skynet_base")).initialize(task.activity, task.settings.key, task.settings.secret, this.loginHandler, task.autoLogin);
        if(task.inter != null) {
            // runOnUiThread runs the runnable at once when already on the UI thread, so completion
            // can fire before this method returns.
            task.activity.runOnUiThread(new InitCompletedRunnable(this));
        }
    }
}
