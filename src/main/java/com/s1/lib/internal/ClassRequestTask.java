/*
 * Performs one HTTP request on whatever thread runs it and parses the reply body into a
 * caller-given class. The request is built through Http.RequestBuilder from the stored method,
 * flags, headers and timeout. The parsed object and an unauthorized mark then go to a
 * ClassResultDispatcher posted on Http.handler, which calls the callback.
 */
package com.s1.lib.internal;

import com.s1.lib.http.HttpResponse2;

import java.util.HashMap;

final class ClassRequestTask implements Runnable {
    final String method;
    final String url;
    final int flags;
    /**
     * The caller's map itself is kept, so entries changed before run() still reach the request.
     */
    final HashMap headers;
    final int timeoutMs;
    final Class responseClass;
    final ResponseCallback callback;

    ClassRequestTask(String method, String url, int flags, HashMap headers, int timeoutMs, Class cls, ResponseCallback callback) {
        this.method = method;
        this.url = url;
        this.flags = flags;
        this.headers = headers;
        this.timeoutMs = timeoutMs;
        responseClass = cls;
        this.callback = callback;
    }

    public final void run() {
        Http.RequestBuilder rb = new Http.RequestBuilder();
        rb.setMethod(method);
        rb.setUrl(Http.RequestBuilder.buildUrl(url, flags));
        rb.setFlags(flags);
        rb.setHeaders(headers);
        rb.setTimeout(timeoutMs);
        HttpResponse2 resp = rb.build().execute();
        Object o = new ResponseParser(resp).parseAsClass(responseClass);
        // flag bit 1 marks a request that needs login
        boolean tokenExpired = resp.statusCode == 401 && (flags & HttpRequest.FLAG_TOKEN) != 0;
        // Execution, parsing and the 401 check all finish on this thread; only the delivery moves
        // to the handler's thread.
        Http.handler.post(new ClassResultDispatcher(this, o, tokenExpired));
    }
}
