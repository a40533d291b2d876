package com.s1.lib.internal;

import com.s1.lib.http.HttpResponse2;

import java.util.Map;

/**
 * The work of Http.request: runs the request on the executor, parses the answer into the class (or
 * the raw string) and posts the result to the main thread.
 */
final class RequestHolder implements Runnable {
    final String method;
    final String url;
    final Map<String, ?> params;
    final int flags;
    final Class<?> responseClass;
    final ResponseCallback callback;

    RequestHolder(String method, String url, Map<String, ?> params, int flags, Class<?> cls, ResponseCallback callback) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.flags = flags;
        responseClass = cls;
        this.callback = callback;
    }

    public final void run() {
        // url holds a path, as Http.request received it; requestSync resolves it.
        HttpResponse2 resp = Http.requestSync(method, url, params, flags);
        // Parsing runs on the executor thread, so the main thread only delivers; a null class
        // gives the raw string.
        Object o = new ResponseParser(resp).parseAsClass(responseClass);
        // flag bit 1 marks a request that needs login
        boolean tokenExpired = resp.statusCode == 401 && (flags & HttpRequest.FLAG_TOKEN) != 0;
        // tokenExpired is set only by a 401 on a request that carried the user's token.
        Http.handler.post(new ResultDispatcher(this, o, tokenExpired));
    }
}
