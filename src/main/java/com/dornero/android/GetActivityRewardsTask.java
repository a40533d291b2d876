/*
 * Asks the "activity" plugin for the rewards of one activity id and passes the reply to an
 * optional callback. The plugin's message goes to onSucceeded when the status is OK and to
 * onFailed for every other status. Exceptions from the lookup, the cast or the call are caught and
 * reported through onFailed.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ActivityInterface;

final class GetActivityRewardsTask implements Runnable {
    /**
     * Passed to the plugin unchanged. Null or empty ids are not rejected here.
     */
    final String activityId;
    final Skynet.SkynetCallBack cb;

    GetActivityRewardsTask(String activityId, Skynet.SkynetCallBack callback) {
        this.activityId = activityId;
        this.cb = callback;
    }

    public final void run() {
        try {
            ActivityInterface pi = (ActivityInterface) PluginManager.getDefault(null).findPlugin("activity");
            pi.getActivityRewards(this.activityId, new PluginResultHandler() {
                @Override
                public final void onHandlePluginResult(PluginResult result) {
                    if (result.getStatus() == PluginResult.Status.OK) {
                        String message = result.getMessage();
                        if (cb != null)
                            cb.onSucceeded(message);
                    } else {
                        if (cb != null)
                            cb.onFailed(result.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // Prints the trace, then passes the exception message, which may be null, to the
            // callback.
            e.printStackTrace();
            if (cb != null)
                cb.onFailed(e.getMessage());
        }
    }
}
