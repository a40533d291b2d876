package com.s1.lib.internal;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.s1.lib.http.HttpResponse2;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * Turns a response into its result: a 2xx body as the given class (by Gson) or, without a class, as
 * the raw string. Failures become a ServerError: the server's own {err_code, err_detail}, or one of
 * the shared constants below (ServerError.toString knows them by identity).
 */
public final class ResponseParser {

    /**
     * Callers compare these by identity (TokenHelper, ServerError.toString), so reuse these
     * instances rather than building equal ones.
     */
    public static final ServerError TIMEOUT_ERROR = error(-101, "timeout");
    public static final ServerError NETWORK_ERROR = error(-100, "network error");
    public static final ServerError UNAUTHORIZED_ERROR = error(401, "unauthorized");
    public static final ServerError DATA_ERROR = error(-102, "data error");
    public static final ServerError PUBLIC_HOT_SPOT_ERROR = error(-103, "public hot spot needs a login");

    private final HttpResponse2 response;

    public ResponseParser(HttpResponse2 response) {
        this.response = response;
    }

    public Object parse() {
        return parse(null);
    }

    public Object parse(Class cls) {
        return parseAsType(cls);
    }

    public Object parseAsClass(Class cls) {
        return parseAsType(cls);
    }

    /**
     * The result as the type (null: the body as a string), or a ServerError; null when the
     * request's validator accepted an answer outside 2xx.
     */
    public Object parseAsType(Type type) {
        // Checked before the status, so an exception, a redirect or a failure always becomes a
        // ServerError.
        ServerError error = failure();
        if (error != null) {
            return error;
        }
        // Reached only when a validator accepted an answer outside 2xx.
        if (response.statusCode / 100 != 2) {
            return null;
        }
        String text = new String(response.body, StandardCharsets.UTF_8);
        if (type == null) {
            return text;
        }
        try {
            Object result = new Gson().fromJson(text, type);
            // Gson gives null for an empty body, so that is a data error as well.
            return result != null ? result : DATA_ERROR;
        } catch (RuntimeException e) {
            return DATA_ERROR;
        }
    }

    /** One field of a 2xx JSON object, as text; null on any failure. */
    public String parseField(String key) {
        // A ServerError or null fails the cast or the parse and ends as null.
        Object text = parseAsType(null);
        try {
            JsonElement value = JsonParser.parseString((String) text).getAsJsonObject().get(key);
            // Primitives come as their text, objects and arrays as JSON: {"id":5} gives "5" for
            // "id".
            return value == null || value.isJsonNull() ? null
                    : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private ServerError failure() {
        if (response.exception != null) {
            // A SocketTimeoutException is an IOException too, so it has to be told apart here.
            return response.exception instanceof SocketTimeoutException ? TIMEOUT_ERROR : NETWORK_ERROR;
        }
        // Checked before the failure flag, so a login page answered with 200 still fails.
        if (response.redirected) {
            return PUBLIC_HOT_SPOT_ERROR;
        }
        if (!response.failure) {
            return null;
        }
        String text = new String(response.body, StandardCharsets.UTF_8);
        try {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            // Only a body with err_code is taken as the server's own error.
            if (json.has("err_code")) {
                return new Gson().fromJson(json, ServerError.class);
            }
        } catch (RuntimeException e) {
            // not the platform's error body
        }
        // Example: a 500 without such a body gives code 500, detail "HTTP 500".
        return error(response.statusCode, "HTTP " + response.statusCode);
    }

    private static ServerError error(int code, String detail) {
        ServerError error = new ServerError();
        error.err_code = code;
        error.err_detail = detail;
        return error;
    }
}
