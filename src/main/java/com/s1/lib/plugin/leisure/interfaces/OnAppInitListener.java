package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

/**
 * Notified when the SDK starts, with the game's activity.
 */
public interface OnAppInitListener {
    /**
     * The activity the SDK was started with.
     */
    void onAppInit(Activity activity);
}
