package com.s1.lib.plugin.interfaces;

import android.app.Activity;

/**
 * Notified when the game's activity pauses.
 */
public interface OnPauseListener {
    /**
     * The game's activity that is being paused.
     */
    void onPause(Activity activity);
}
