package com.s1.lib.internal;

import android.content.Context;

import com.s1.lib.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the request for the device's token: the platform keeps one guest account per device
 * identifier and answers a new token pair of it.
 */
public final class TokenRequestFactory {

    static final String DEVICE_TOKEN_PATH = "account/device_token";

    private TokenRequestFactory() {
    }

    /** The device token request, tried up to the given times while the network fails. */
    public static TokenRequest create(Context context, int retries) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The platform keys the guest account by this identifier, so every call from the same
        // device gets a pair of the same account.
        params.put("device_identifier", DeviceUtil.getDeviceIdentifier(context));
        Http.RequestBuilder builder = new Http.RequestBuilder();
        builder.setMethod("POST");
        builder.setUrl(Http.RequestBuilder.buildUrl(DEVICE_TOKEN_PATH, 4352));
        builder.setFlags(4352);
        builder.setParams(params);
        // The retries count covers only network failures; other errors end the request.
        return new TokenHelper(builder.build(), retries);
    }
}
