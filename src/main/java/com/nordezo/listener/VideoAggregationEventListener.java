package com.nordezo.listener;

import android.app.Activity;

/**
 * What the app hears: config ready, ad closed (rewarded or not), a video ready.
 */
public interface VideoAggregationEventListener {
    void onRequestSuccess();

    /**
     * isGained is true when the closed ad counts as rewarded.
     */
    void onAdClose(Activity activity, String adname, boolean isGained);

    void onVideoReady();
}
