/*
 * Holds one fully built request and runs it with HttpURLConnection. execute() either runs it on
 * the caller's thread through perform() or, when a token callback is set, hands the request to a
 * TokenHelper and returns null. perform() decides whether parameters go in the query or the body,
 * then sets the headers, writes any body and reads the status and body. It fills HttpResponse2
 * with the redirected and failure flags, and it stores an IOException on the response instead of
 * throwing it.
 */
package com.s1.lib.internal;

import com.google.gson.Gson;
import com.s1.lib.net.HttpResponse2;
import com.s1.lib.net.ResponseValidator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the SDK's servers, made by Http.RequestBuilder. A GET sends its parameters in the
 * query, other methods as a form body (or in the query when a body is set). Every request carries
 * the User-Agent of SkynetCache; flag 0x100 signs it (AuthHelper), with the user's token when flag
 * 0x1 is set too.
 */
public class HttpRequest {

    static final int FLAG_TOKEN = 0x1;
    static final int FLAG_SIGNED = 0x100;

    final String method;
    final String url;
    final int flags;
    private final long timeout;
    /**
     * A LinkedHashMap keeps the caller's parameter order in the encoded query or body, and
     * addParam changes this copy, not the caller's map.
     */
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();
    private final HashMap<String, String> headers;
    private final String contentType;
    private final byte[] body;
    private final ResponseValidator validator;
    private TokenHelper.TokenCallback callback;

    HttpRequest(String method, String url, int flags, long timeout, Map<String, ?> params,
            HashMap<String, String> headers, String contentType, byte[] body, ResponseValidator validator) {
        this.method = method;
        this.url = url;
        this.flags = flags;
        this.timeout = timeout;
        // Null parameters mean none.
        if (params != null) {
            this.params.putAll(params);
        }
        // The builder's header map is kept by reference.
        this.headers = headers;
        this.contentType = contentType;
        this.body = body;
        this.validator = validator;
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    /** Makes execute() run in the background and hand the token pair that the server answers to the callback, on the main thread. */
    public void setCallback(TokenHelper.TokenCallback callback) {
        this.callback = callback;
    }

    /** Runs the request here and gives its response; with a callback set it runs in the background instead and gives null. */
    public HttpResponse2 execute() {
        if (callback != null) {
            // The request itself is passed to the helper, which delivers the server's answer
            // through the callback, so there is no response to return here.
            TokenHelper helper = new TokenHelper(this, 1);
            helper.setTokenCallback(callback);
            helper.start();
            return null;
        }
        return perform();
    }

    /** Runs the request on this thread. */
    HttpResponse2 perform() {
        HttpResponse2 response = new HttpResponse2();
        try {
            String target = url;
            byte[] content = body;
            String type = contentType;
            // A form body is built only for a non-GET request without an explicit body; for
            // example, POST with {a=1, b="x y"} sends "a=1&b=x+y". A GET, or any request with its
            // own body, has its parameters added to the URL instead.
            if (content == null && !"GET".equalsIgnoreCase(method)) {
                content = encode(params).getBytes("UTF-8");
                type = "application/x-www-form-urlencoded";
            } else {
                target = withQuery(url, params);
            }
            URL address = new URL(target);
            HttpURLConnection connection = (HttpURLConnection) address.openConnection();
            connection.setRequestMethod(method.toUpperCase());
            // The one timeout, by default 20000 ms from the builder, bounds both connecting and
            // reading.
            connection.setConnectTimeout((int) timeout);
            connection.setReadTimeout((int) timeout);
            connection.setRequestProperty("User-Agent", SkynetCache.get().getUserAgent());
            Object meta = SkynetCache.get().get(SkynetCache.KEY_APK_MATE);
            if (meta != null) {
                // The stored value is sent as its JSON form, under the key's own name.
                connection.setRequestProperty(SkynetCache.KEY_APK_MATE, new Gson().toJson(meta));
            }
            // Signing uses the final target, query included, so it must come after the URL is
            // settled; a caller-supplied Authorization header turns signing off.
            if ((flags & FLAG_SIGNED) != 0 && !headers.containsKey("Authorization")) {
                connection.setRequestProperty("Authorization",
                        AuthHelper.getAuthorizationHeader(method, target, (flags & FLAG_TOKEN) != 0));
            }
            // Caller headers are set last, so they replace the User-Agent or any earlier header of
            // the same name.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (content != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", type);
                OutputStream out = connection.getOutputStream();
                out.write(content);
                out.close();
            }
            response.statusCode = connection.getResponseCode();
            // From 400 on, the body is read from the error stream, which may be null; read() then
            // gives an empty body.
            InputStream in = response.statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            response.body = read(in);
            // A final host different from the requested one marks the answer as redirected.
            response.redirected = !address.getHost().equalsIgnoreCase(connection.getURL().getHost());
            // Without a validator, any status outside 2xx fails: 204 gives 2 and passes, while 302
            // gives 3 and fails.
            response.failure = validator != null ? validator.isFailure(response) : response.statusCode / 100 != 2;
        } catch (IOException e) {
            // Any IOException, a malformed URL included, leaves the status and body at their
            // defaults.
            response.exception = e;
        }
        return response;
    }

    /** The URL with the parameters added to its query. */
    static String withQuery(String url, Map<String, ?> params) {
        String query = params == null ? "" : encode(params);
        // "a?x=1" with {y=2} gives "a?x=1&y=2". Null parameters, an empty map, or a map of null
        // values only leave the URL unchanged.
        return query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }

    private static String encode(Map<String, ?> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, ?> param : params.entrySet()) {
            // Parameters with null values are left out entirely.
            if (param.getValue() != null) {
                text.append(text.length() > 0 ? "&" : "").append(encode(param.getKey()))
                        .append('=').append(encode(String.valueOf(param.getValue())));
            }
        }
        return text.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
        }
        return bytes.toByteArray();
    }
}
