/*
 * Handles the login result that follows initialization. On OK it maps the result to a SkynetUser
 * and, if the task has an interface, posts UserLoggedInRunnable to the main handler; other
 * statuses are ignored.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class InitLoginResultHandler implements PluginResultHandler {
    final InitTask task;

    InitLoginResultHandler(InitTask task) {
        this.task = task;
    }

    @Override
    public void onHandlePluginResult(PluginResult msg) {
        if(msg.getStatus() == PluginResult.Status.OK) {
            SkynetUser user = (SkynetUser) msg.asObject(SkynetUser.class);
            if(task.inter != null) {
                Skynet.sMainHandler.post(new UserLoggedInRunnable(this, user));
            }
        }
    }
}
