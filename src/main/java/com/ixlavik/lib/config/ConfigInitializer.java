package com.ixlavik.lib.config;

import com.s1.lib.config.SkynetConfig;

/**
 * The payment SDK's settings, taken from the platform SDK's when the facade class loads: the server mode, on
 * SkynetConfig's scale (1 production, 2 review, 3 test, 4 development).
 */
public final class ConfigInitializer {

    public static int serverMode = SkynetConfig.OFFICIAL_MODE;

    private ConfigInitializer() {
    }

    public static void init() {
        serverMode = SkynetConfig.CURRENT_MODE;
    }
}
