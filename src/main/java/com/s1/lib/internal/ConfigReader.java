package com.s1.lib.internal;

import android.content.Context;

/**
 * {@link ConfigStore} under the name SkynetCache reads it by: the same settings.
 */
public class ConfigReader extends ConfigStore {

    /**
     * This instance is separate from ConfigStore's, but both read the same static values, which
     * are loaded once.
     */
    private static ConfigReader instance;

    private ConfigReader(Context context) {
        super(context);
    }

    public static synchronized ConfigReader getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigReader(context);
        }
        return instance;
    }
}
