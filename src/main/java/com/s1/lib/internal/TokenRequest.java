package com.s1.lib.internal;

/**
 * Asks the platform for a token pair (TokenRequestFactory: the device's guest token); the callback
 * hears on the main thread.
 */
public interface TokenRequest {

    void setCallback(Callback callback);

    void start();

    interface Callback {
        /**
         * The token pair the platform issued for this device's guest account.
         */
        void onSuccess(String tokenKey, String tokenSecret);

        void onError(ServerError error);
    }
}
