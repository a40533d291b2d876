package com.s1.lib.internal;

import android.os.Handler;
import android.os.Looper;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.net.HttpResponse2;
import com.s1.lib.net.ResponseValidator;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Requests to the SDK's servers. A path is put under the base URL that the flags choose from
 * SkynetConfig (flag 0x1000: the secure URL, else the feed URL); an absolute URL is used as given.
 * Flag 0x100 signs the request, 0x1 adds the user's token (see AuthHelper). The asynchronous calls
 * run on the executor and give their result to the callback on the main thread: the answer as the
 * class (null: the raw string), or a ServerError (ResponseParser).
 */
public final class Http {

    /**
     * Bit that makes buildUrl pick the secure base URL instead of the feed URL.
     */
    static final int FLAG_SECURE = 0x1000;
    /**
     * Milliseconds, used for both the connect and the read timeout of a request.
     */
    static final long DEFAULT_TIMEOUT = 20000L;

    /** Delivers results on the main thread. */
    static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A cached pool starts a new thread whenever none is idle, with no upper bound, and reuses
     * idle threads; TokenHelper runs on it too.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "skynet-http");
            // Daemon threads never keep the process alive just to finish a pending request.
            thread.setDaemon(true);
            return thread;
        }
    });

    private Http() {
    }

    public static Executor getExecutor() {
        return executor;
    }

    /**
     * Takes a path, not a URL; requestSync resolves it through buildUrl with the same flags, so
     * the flags choose both the base URL and the signing.
     */
    public static void request(String method, String path, Map<String, ?> params, int flags, Class<?> cls,
            ResponseCallback callback) {
        executor.execute(new RequestHolder(method, path, params, flags, cls, callback));
    }

    /** Runs the request on this thread (never the main one) and gives its response. */
    public static HttpResponse2 requestSync(String method, String path, Map<String, ?> params, int flags) {
        // Default timeout, no extra headers and no validator, so any answer outside 2xx counts as
        // a failure.
        RequestBuilder builder = new RequestBuilder();
        builder.setMethod(method);
        builder.setUrl(RequestBuilder.buildUrl(path, flags));
        builder.setFlags(flags);
        builder.setParams(params);
        return builder.build().execute();
    }

    /** Posts the data as the body; the parameters go in the query. */
    public static void upload(String contentType, byte[] data, String path, int flags, Map<String, ?> params,
            ResponseCallback callback) {
        // The parameters are encoded into the path here; with null or all-null parameters the path
        // stays as given.
        executor.execute(new PostBytesTask(HttpRequest.withQuery(path, params), flags, contentType, data, callback));
    }

    public static void uploadData(String contentType, byte[] data, String path, int flags, ResponseCallback callback) {
        executor.execute(new PostBytesTask(path, flags, contentType, data, callback));
    }

    /** Builds an HttpRequest. */
    public static final class RequestBuilder {
        private String method = "GET";
        private String url;
        private int flags;
        private long timeout = DEFAULT_TIMEOUT;
        private Map<String, ?> params;
        private final HashMap<String, String> headers = new HashMap<String, String>();
        private String contentType;
        private byte[] body;
        private ResponseValidator validator;

        /** The path under the base URL the flags choose; an absolute URL stays as it is. */
        public static String buildUrl(String path, int flags) {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                return path;
            }
            String base = (flags & FLAG_SECURE) != 0 ? SkynetConfig.SKYNET_SECURE_URL : SkynetConfig.SKYNET_FEED_URL;
            // Only one leading slash is dropped, so "/account/login" and "account/login" give the
            // same URL.
            return base + (path.startsWith("/") ? path.substring(1) : path);
        }

        public RequestBuilder setMethod(String method) {
            this.method = method;
            return this;
        }

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public RequestBuilder setTimeout(long timeoutMs) {
            this.timeout = timeoutMs;
            return this;
        }

        public RequestBuilder setParams(Map<String, ?> params) {
            this.params = params;
            return this;
        }

        /**
         * Merges into the builder's own map; null adds nothing, and a name already present is
         * overwritten.
         */
        public RequestBuilder setHeaders(HashMap<String, String> headers) {
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }

        public RequestBuilder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public RequestBuilder setBody(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
            return this;
        }

        public RequestBuilder setValidator(ResponseValidator validator) {
            this.validator = validator;
            return this;
        }

        /**
         * The header map is passed on as it is, so headers added to this builder after build()
         * also reach that request.
         */
        public HttpRequest build() {
            return new HttpRequest(method, url, flags, timeout, params, headers, contentType, body, validator);
        }
    }
}
