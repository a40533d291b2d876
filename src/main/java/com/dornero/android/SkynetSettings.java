package com.dornero.android;

/**
 * The game's consumer key and secret, given to {@link Skynet#initialize}.
 */
public class SkynetSettings {
    /**
     * Passed together with secret to the skynet_base initialize call.
     */
    public String key;
    public String secret;

    public SkynetSettings(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
