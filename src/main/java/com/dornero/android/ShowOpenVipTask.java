/*
 * Opens the VIP view of the "vip" plugin on the given activity with a caller message, and reports
 * the result to an optional callback. On OK the raw message is turned into text. Any other status
 * sends the status name to onFailed.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.VipInterface;

final class ShowOpenVipTask implements Runnable {
    final Activity activity;
    final String msg;
    final Skynet.SkynetCallBack cb;

    ShowOpenVipTask(Activity activity, String msg, Skynet.SkynetCallBack cb) {
        this.activity = activity;
        this.msg = msg;
        this.cb = cb;
    }

    @Override
    public final void run() {
        VipInterface vipInterface = (VipInterface) PluginManager.getDefault(null).findPlugin("vip");
        // The third argument is always null from this task.
        vipInterface.showOpenVipView(this.activity, this.msg, null, new PluginResultHandler() {
            public final void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() == PluginResult.Status.OK) {
                    // String.valueOf accepts any raw value, so a null raw message reaches the
                    // callback as the four-letter string "null", not as null. An Integer 5 would
                    // arrive as "5".
                    String message = String.valueOf(result.getRawMessage());
                    if (cb != null)
                        cb.onSucceeded(message);
                } else {
                    if (cb != null)
                        cb.onFailed(result.getStatus().name());
                }
            }
        });
    }
}
