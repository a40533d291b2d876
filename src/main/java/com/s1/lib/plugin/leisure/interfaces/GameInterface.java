package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * The game plugin ("norm"): the features of {@link ImplInterface} plus feedback, game archives and
 * the activity's resume and pause.
 */
public interface GameInterface extends ImplInterface {

    public void postFeedback(String contact, String desc, PluginResultHandler callback);

    public void saveGameData(String key, byte[] data, PluginResultHandler callback);

    public void downloadGameData(String key, PluginResultHandler callback);

    /**
     * The same hooks as OnResumeListener and OnPauseListener, declared here for the game plugin.
     */
    public void onResume(Activity activity);

    public void onPause(Activity activity);
}
