/*
 * Stand-in for the idswz SDK's PluginAPI (its jar is not on Maven Central): the one call the Idswz plugin makes
 * after a login, binding the player's id to the device. The binding is logged and recorded; nothing is sent.
 */
package com.idswz.plugin;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginAPI {
    private static final String TAG = "PluginAPI";

    /** The player ids bound so far, in order. */
    public static final List<String> boundPlayerIds = new CopyOnWriteArrayList<String>();

    public static void bindPlayerIdAndUdid(Context context, String playerId) {
        Log.i(TAG, "bindPlayerIdAndUdid " + playerId);
        boundPlayerIds.add(playerId);
    }
}
