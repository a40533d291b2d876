package com.nordezo.lib.internal;

import android.content.Context;

import com.s1.lib.internal.ConfigReader;

/**
 * The game's config (skynet_config.txt) as the video SDK reads it, e.g. "channel_id".
 */
public class ResourceLoader {
    private final Context context;

    private ResourceLoader(Context context) {
        // Keeps the application context, so an Activity that is passed in is not held.
        this.context = context.getApplicationContext();
    }

    public static ResourceLoader getDefault(Context context) {
        return new ResourceLoader(context);
    }

    /** The value of the key, or null when the config has none. */
    public String getConfig(String key) {
        // ConfigReader loads the file only once. Whichever context reaches the loader first is the
        // one read.
        return ConfigReader.getInstance(context).getValue(key);
    }
}
