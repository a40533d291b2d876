package com.dornero.android.user.frame.ui;

import android.content.Context;

import com.dornero.android.user.frame.UserPlugin;

/**
 * The context the user plugin's views are made in, with the plugin.
 */
public final class UiTool {

    /**
     * Both fields are read directly within the ui package; there are no getters.
     */
    final Context context;
    final UserPlugin plugin;

    public UiTool(Context context, UserPlugin plugin) {
        this.context = context;
        this.plugin = plugin;
    }
}
