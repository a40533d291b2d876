/*
 * Performs one HTTP request and parses the reply against a reflective Type, which can also
 * describe parameterized types. It follows ClassRequestTask's steps except that no timeout is set
 * on the builder. The result and the 401 mark go to an ObjectResultDispatcher posted on
 * Http.handler.
 */
package com.s1.lib.internal;

import com.s1.lib.http.HttpResponse2;

import java.lang.reflect.Type;
import java.util.HashMap;

final class TypedRequestTask implements Runnable {
    final String method;
    final String url;
    final int flags;
    final HashMap headers;
    final Type responseType;
    final ResponseCallback callback;

    TypedRequestTask(String method, String url, int flags, HashMap headers, Type responseType, ResponseCallback callback) {
        this.method = method;
        this.url = url;
        this.flags = flags;
        this.headers = headers;
        this.responseType = responseType;
        this.callback = callback;
    }

    public final void run() {
        Http.RequestBuilder rb = new Http.RequestBuilder();
        rb.setMethod(method);
        rb.setUrl(Http.RequestBuilder.buildUrl(url, flags));
        rb.setFlags(flags);
        rb.setHeaders(headers);
        HttpResponse2 resp = rb.build().execute();
        // A 401 on a request without FLAG_TOKEN is not marked, so whatever ResponseParser made of
        // that reply is delivered unchanged.
        Object o = new ResponseParser(resp).parseAsType(responseType);
        // flag bit 1 marks a request that needs login
        boolean tokenExpired = resp.statusCode == 401 && (flags & HttpRequest.FLAG_TOKEN) != 0;
        Http.handler.post(new ObjectResultDispatcher(this, o, tokenExpired));
    }
}
