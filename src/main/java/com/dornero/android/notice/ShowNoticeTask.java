/*
 * Opens the notice dialog when it runs after showNotice's delay, passing on the caller's handler
 * and whether all notices are shown.
 */
package com.dornero.android.notice;

import android.app.Activity;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.notice.dialog.ShowAllNoticeDialog;

final class ShowNoticeTask implements Runnable {
    final NoticePlugin plugin;
    final PluginResultHandler handler;
    final Boolean isShowAll;
    ShowNoticeTask(NoticePlugin plugin, PluginResultHandler handler, Boolean isShowAll){
    	this.plugin = plugin;
    	this.handler = handler;
    	this.isShowAll = isShowAll;
    }

    @Override public final void run() {
      // The activity is taken when the task runs, not when showNotice was called, so it is the one
      // current after the delay.
      Activity activity = SkynetCache.get().getCurrentActivity();
      ShowAllNoticeDialog nd = new ShowAllNoticeDialog(activity, handler);
      nd.setShowAll(isShowAll);
      nd.show();
    }
}
