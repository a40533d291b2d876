package com.ixlavik.lib.config;

import com.s1.lib.config.SkynetConfig;

/**
 * The payment SDK's settings, taken from the platform SDK's when the facade class loads: the server mode, on
 * SkynetConfig's scale (1 production, 2 review, 3 test, 4 development), and whether it logs for debugging. The
 * splash screen prepares the platform SDK's library when it loads and its debug switch when it opens.
 */
public final class ConfigInitializer {

    /**
     * Production until init() runs, so anything read before the facade class loads sees production
     * mode.
     */
    public static int serverMode = SkynetConfig.OFFICIAL_MODE;

    public static boolean debugEnabled;

    private ConfigInitializer() {
    }

    public static void init() {
        serverMode = SkynetConfig.CURRENT_MODE;
        debugEnabled = SkynetConfig.DEBUG_VERSION;
    }

    public static void onClassLoad() {
        SkynetConfig.initLibrary();
    }

    /**
     * SkynetConfig settles the debug switch only here, so the value init() copied earlier is read
     * again.
     */
    public static void onActivityCreate() {
        SkynetConfig.determineDebug();
        debugEnabled = SkynetConfig.DEBUG_VERSION;
    }
}
