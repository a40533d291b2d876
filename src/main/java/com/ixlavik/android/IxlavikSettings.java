package com.ixlavik.android;

/**
 * The game's keys and channel, given to {@link Ixlavik#initialize}.
 */
public class IxlavikSettings {
    /**
     * PaymentPlugin.initialize stores appKey and secretKey in the SDK cache as the consumer key
     * and secret.
     */
    public String appKey;
    public String secretKey;
    public String channelId;

    public IxlavikSettings(String appKey, String secretKey, String channelId) {
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.channelId = channelId;
    }
}
