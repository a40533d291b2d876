package com.s1.lib.internal;

/**
 * Trades an expired access token for a new pair (AuthHelper.createTokenRefresher); the listener
 * hears on the main thread.
 */
public interface TokenRefresher {

    /**
     * The listener hears either the new token pair or the error, on the main thread.
     */
    void setListener(Listener listener);

    void start();

    interface Listener {
        void onTokenRefreshed(String tokenKey, String tokenSecret);

        void onError(ServerError error);
    }
}
