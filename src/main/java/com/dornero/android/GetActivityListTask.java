/*
 * Fetches the activity list for one show type from the "activity" plugin and passes the answer to
 * an optional callback. The plugin replies through an anonymous handler. Status OK sends the
 * result message to onSucceeded, and any other status sends the message to onFailed.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ActivityInterface;

final class GetActivityListTask implements Runnable {
    final int showType;
    /**
     * May be null. Every use of the callback below checks for null first, so a null callback
     * simply discards the outcome.
     */
    final Skynet.SkynetCallBack cb;

    GetActivityListTask(int showType, Skynet.SkynetCallBack skynetCallBack) {
        this.showType = showType;
        this.cb = skynetCallBack;
    }

    public final void run() {
        try {
            ActivityInterface pi = (ActivityInterface) PluginManager.getDefault(null).findPlugin("activity");
            pi.getActivityList(this.showType, new PluginResultHandler() {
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
            // Any exception thrown while finding, casting or calling the plugin ends here. Its
            // message, which may be null, goes to onFailed.
            e.printStackTrace();
            if (cb != null)
                cb.onFailed(e.getMessage());
        }
    }
}
