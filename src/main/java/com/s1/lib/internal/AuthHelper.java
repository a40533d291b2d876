package com.s1.lib.internal;

import android.content.Context;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs requests with the game's consumer key and secret and the user's access token, and refreshes
 * an expired token.
 *
 * Signature (the stand-in server, stubs/standin/TokenEndpoints.java, checks the same):
 *   Authorization: OAuth oauth_consumer_key="<consumer key>", oauth_token="<access token>",
 *                  oauth_timestamp="<seconds>", oauth_nonce="<random>", oauth_signature="<hex>"
 *   oauth_signature = hex(HMAC-SHA1(key:  consumer_secret + "&" + token_secret,
 *                                   text: METHOD + "&" + path + "&" + oauth_timestamp + "&" + oauth_nonce))
 *   path is the URL's path without its leading "/" and its query, e.g. "account/login". A request
 *   signed by the consumer alone leaves oauth_token out and signs with an empty token secret.
 */
public final class AuthHelper {

    /** Gives a new token pair for the (expired) access token that signs the request. */
    static final String REFRESH_TOKEN_PATH = "account/refresh_token";

    /**
     * One shared generator for all nonces.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private AuthHelper() {
    }

    /** The Authorization header of a request signed by the consumer alone. */
    public static String getAuthorizationHeader(String method, String url) {
        return getAuthorizationHeader(method, url, false);
    }

    /** The Authorization header, signed with the access token of SkynetCache too when withToken is set and one is held. */
    static String getAuthorizationHeader(String method, String url, boolean withToken) {
        SkynetCache cache = SkynetCache.get();
        // Without withToken there is no token, so the header matches a request signed by the
        // consumer alone.
        String token = withToken ? cache.getAccessToken() : null;
        // The token secret joins the key only together with a token. Otherwise the key is the
        // consumer secret followed by "&".
        String tokenSecret = token != null && cache.getTokenSecret() != null ? cache.getTokenSecret() : "";
        // The timestamp is in seconds, not milliseconds.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = Long.toHexString(RANDOM.nextLong());
        // The signed path drops the leading slashes and the query. For example, a path
        // /account/login with query x=1 signs "account/login".
        String path = URI.create(url).getPath().replaceFirst("^/+", "");
        // The method is upper-cased, so "post" and "POST" sign alike. The order of the four parts
        // must match the server's check.
        String text = method.toUpperCase() + "&" + path + "&" + timestamp + "&" + nonce;
        StringBuilder header = new StringBuilder("OAuth oauth_consumer_key=\"").append(cache.getConsumerKey()).append('"');
        if (token != null) {
            header.append(", oauth_token=\"").append(token).append('"');
        }
        return header.append(", oauth_timestamp=\"").append(timestamp).append('"')
                .append(", oauth_nonce=\"").append(nonce).append('"')
                .append(", oauth_signature=\"").append(sign(cache.getConsumerSecret() + "&" + tokenSecret, text))
                .append('"').toString();
    }

    /** A refresher of the access token that SkynetCache holds, trying up to the given times while the network fails. */
    public static TokenRefresher createTokenRefresher(Context context, int retries) {
        Http.RequestBuilder builder = new Http.RequestBuilder();
        builder.setMethod("POST");
        // The same flags value both builds the URL and marks the request.
        builder.setUrl(Http.RequestBuilder.buildUrl(REFRESH_TOKEN_PATH, 4353));
        builder.setFlags(4353);
        return new TokenHelper(builder.build(), retries);
    }

    /** hex(HMAC-SHA1(key, text)) */
    static String sign(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                // Two lowercase hex digits per byte, so the 20 HMAC-SHA1 bytes give 40 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            // Unchecked because HmacSHA1 is a standard algorithm, so callers need not handle it.
            throw new IllegalStateException(e);
        }
    }
}
