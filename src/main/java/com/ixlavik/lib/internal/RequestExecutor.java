package com.ixlavik.lib.internal;

import android.os.Handler;
import android.os.Looper;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.http.HttpResponse2;
import com.s1.lib.internal.Http;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * The payment SDK's requests, made by com.s1.lib.internal.Http. A path goes under the payment server's base URL
 * (SkynetConfig.SKYNET_PAYMENT_URL) when flag 0x100000 is set, else under the base Http chooses; an absolute URL is
 * used as given. As for Http, flag 0x100 signs the request and 0x1 adds the player's token.
 */
public final class RequestExecutor {

    /**
     * Routes a relative path to SkynetConfig.SKYNET_PAYMENT_URL; without this flag Http picks the
     * base.
     */
    public static final int FLAG_PAYMENT_SERVER = 0x100000;

    /** Hears the HTTP answer itself, on the main thread: the status and body (as text), or the failure. */
    public interface ResponseListener {
        void onSucess(int statusCode, String content, Header[] headers);

        void onSucess(int statusCode, byte[] content, Header[] headers);

        void onSucess(int statusCode, InputStream content, Header[] headers);

        void onFail(int statusCode, String content, Header[] headers, Throwable error);
    }

    /**
     * Bound to the main looper, so listener calls run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RequestExecutor() {
    }

    /** Runs the request in the background; the answer (as the class; String or null: the text) reaches the callback on the main thread. */
    public static void makeRequestInBackground(String method, String path, HashMap<String, ?> params, int flags,
            Class<?> cls, final RequestCallback callback) {
        // String is passed to Http as null, which yields the body as text.
        Http.request(method, url(path, flags), params, flags, cls == String.class ? null : cls, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(ServerError error) {
                callback.onFail(error);
            }
        });
    }

    /** Runs the request in the background; the listener hears a 2xx answer's text, else the failure (the class is unused). */
    public static void makeRequestInBackground(final String method, final String path, final HashMap<String, ?> params,
            final int flags, Class<?> cls, final ResponseListener listener) {
        Http.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A blocking call, which is why it runs on Http's executor and not on the caller's
                // thread.
                final HttpResponse2 response = Http.requestSync(method, url(path, flags), params, flags);
                // Parsed as text, with a null class; any result but a String is reported as a
                // failure.
                final Object result = new ResponseParser(response).parseAsClass(null);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result instanceof String) {
                            listener.onSucess(response.statusCode, (String) result, new Header[0]);
                        } else {
                            // The headers passed on are always empty, on success and on failure
                            // alike.
                            listener.onFail(response.statusCode, new String(response.body, StandardCharsets.UTF_8),
                                    new Header[0], response.exception);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs the request on this thread (not the main one): the answer as the class (String or null: the text), else
     * {@link ResponseWrapper#TIMEOUT_ERROR} or, for every other failure, {@link ResponseWrapper#IO_ERROR}.
     */
    public static Object makeBlockRequest(String method, String path, HashMap<String, ?> params, int flags, Class<?> cls) {
        Object result = new ResponseParser(Http.requestSync(method, url(path, flags), params, flags))
                .parseAsClass(cls == String.class ? null : cls);
        if (result == ResponseWrapper.TIMEOUT_ERROR) {
            return result;
        }
        // Callers compare the result by identity with ResponseWrapper's objects, so these exact
        // instances must be returned.
        return result == null || result instanceof ServerError ? ResponseWrapper.IO_ERROR : result;
    }

    static String url(String path, int flags) {
        // Absolute URLs pass through unchanged, even with the payment flag.
        if ((flags & FLAG_PAYMENT_SERVER) == 0 || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // One leading slash is dropped before joining: "/order/create" becomes SKYNET_PAYMENT_URL
        // + "order/create".
        return SkynetConfig.SKYNET_PAYMENT_URL + (path.startsWith("/") ? path.substring(1) : path);
    }
}
