/*
 * Requests an activity notice from the "activity" plugin, using a show type plus a caller-supplied
 * extras map, and passes the answer to an optional callback. An OK result sends the plugin's
 * message to onSucceeded. Any other status sends that message to onFailed. Exceptions thrown
 * during the lookup or the call are caught and also go to onFailed.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ActivityInterface;

import java.util.Map;

final class GetActivityNoticeTask implements Runnable {
    final int showType;
    /**
     * Raw Map handed to the plugin exactly as the caller gave it. Its keys and values are not
     * checked here, and a null map is passed along.
     */
    final Map extras;
    final Skynet.SkynetCallBack cb;

    GetActivityNoticeTask(int showType, Map extras, Skynet.SkynetCallBack skynetCallBack) {
        this.showType = showType;
        this.extras = extras;
        this.cb = skynetCallBack;
    }

    @Override
    public final void run() {
        try {
            ActivityInterface pi = (ActivityInterface) PluginManager.getDefault(null).findPlugin("activity");
            pi.getActivityNotice(showType, extras, new PluginResultHandler() {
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
            // The stack trace is printed before the callback is told. A failed lookup or cast
            // reaches onFailed with the exception message, possibly null.
            e.printStackTrace();
            if (cb != null)
                cb.onFailed(e.getMessage());
        }

    }
}
