/*
 * Declares one call, enterForum, which reports back through a PluginResultHandler.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.content.Context;

import com.s1.lib.plugin.PluginResultHandler;

public interface ForumApi {
    void enterForum(final Context c,final PluginResultHandler callback);
}
