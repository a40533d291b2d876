package com.dornero.android;

import com.s1.lib.utils.GlobalStore;
import com.s1.lib.utils.LogUtil;

/**
 * Runs on the main thread after login succeeds; reports the user first, then any inviter info
 * stored at app start.
 */
class UserLoggedInRunnable implements Runnable {
    final InitLoginResultHandler this$1;
    final SkynetUser val$user;

    UserLoggedInRunnable(InitLoginResultHandler handler, SkynetUser user) {
        this$1 = handler;
        val$user = user;
    }

    @Override
    public void run() {
        this$1.this$0.val$inter.onUserLoggedIn(this.val$user);
        Object extraInfo = GlobalStore.get("start_this_app_extra_info");
        // String.valueOf turns a null extra into the text "null", so the null check below uses the
        // raw object.
        String extraInfoText = String.valueOf(extraInfo);
        LogUtil.i("SkynetApi", "onSnsInviterInfo:" + extraInfoText);
        // The inviter callback fires only when extra info was stored.
        if(extraInfo != null) {
            this$1.this$0.val$inter.onSnsInviterInfo(extraInfoText);
        }
    }
}
