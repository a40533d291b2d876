package com.s1.lib.internal;

import android.content.Context;

/**
 * The prepared requests of the SDK. Type 0 is the account login: the caller adds login_name and
 * login_password, and the platform answers the account's token pair (see HttpRequest.setCallback).
 */
public final class HttpRequests {

    public static final int ACCOUNT_LOGIN = 0;

    static final String LOGIN_PATH = "account/login";

    private HttpRequests() {
    }

    public static HttpRequest create(Context context, int type) {
        // Type 0 is the only request there is; any other type throws.
        if (type != ACCOUNT_LOGIN) {
            throw new IllegalArgumentException("no request of type " + type);
        }
        Http.RequestBuilder builder = new Http.RequestBuilder();
        builder.setMethod("POST");
        // 4352 is 0x1100, FLAG_SECURE | FLAG_SIGNED: secure base URL and a signed request without
        // the user's token. The same value has to go to setFlags.
        builder.setUrl(Http.RequestBuilder.buildUrl(LOGIN_PATH, 4352));
        builder.setFlags(4352);
        return builder.build();
    }
}
