package com.ixlavik.android.frame;

/**
 * Keys of the platform's payment profile: the game coins' exchange rate and the card payment info, kept in the
 * SDK's cache under the same names.
 */
final class PlatHelper {

    static final String COIN_RATE = "coin_rates";
    /**
     * Serves as both the response field name and the cache key.
     */
    static final String CARD_INFO_KEY = "card_info";

    private PlatHelper() {
    }
}
