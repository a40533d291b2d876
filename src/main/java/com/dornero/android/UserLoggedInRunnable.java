/*
 * Tells the login interface held by the handler's task that the user logged in, then passes on any
 * extra start info stored under "start_this_app_extra_info".
 */
package com.dornero.android;

import com.s1.lib.utils.GlobalStore;
import com.s1.lib.utils.LogUtil;

class UserLoggedInRunnable implements Runnable {
    final InitLoginResultHandler handler;
    final SkynetUser user;

    UserLoggedInRunnable(InitLoginResultHandler handler, SkynetUser user) {
        this.handler = handler;
        this.user = user;
    }

    @Override
    public void run() {
        handler.task.inter.onUserLoggedIn(this.user);
        Object extraInfo = GlobalStore.get("start_this_app_extra_info");
        // String.valueOf turns a missing value into "null", so the log line is always written; the
        // test below uses the raw object, not this text.
        String extraInfoText = String.valueOf(extraInfo);
        LogUtil.i("SkynetApi", "onSnsInviterInfo:" + extraInfoText);
        if(extraInfo != null) {
            handler.task.inter.onSnsInviterInfo(extraInfoText);
        }
    }
}
