/*
 * Shows the notice dialog of the "notice" plugin on the given activity and tells an optional
 * callback when the plugin reports back.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.NoticeInterface;

final class ShowNoticeDialogTask implements Runnable {
    final Activity activity;
    final Skynet.CallBack cb;

    ShowNoticeDialogTask(Activity activity, Skynet.CallBack cb) {
        this.activity = activity;
        this.cb = cb;
    }

    @Override
    public final void run() {
        NoticeInterface pi = (NoticeInterface) PluginManager.getDefault(null).findPlugin("notice");
        pi.showNoticeDialog(activity, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                // The result status is never checked, so any reply from the plugin, OK or not,
                // leads to onSucceeded.
                if (cb != null)
                    cb.onSucceeded();
            }
        });
    }
}
