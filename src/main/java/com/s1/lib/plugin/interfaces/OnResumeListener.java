package com.s1.lib.plugin.interfaces;

import android.app.Activity;

/**
 * Notified when the game's activity resumes.
 */
public interface OnResumeListener {
    /**
     * The game's activity that is being resumed.
     */
    void onResume(Activity activity);
}
