/*
 * Issues a plain GET to the stored URL with no flags or headers, parses the reply with
 * ResponseParser.parse(), and posts the result to Http.handler inside a GetResultDispatcher.
 */
package com.s1.lib.internal;

import com.s1.lib.http.HttpResponse2;

final class GetRequestTask implements Runnable {
    final String url;
    final ResponseCallback callback;

    GetRequestTask(String url, ResponseCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public final void run() {
        Http.RequestBuilder rb = new Http.RequestBuilder();
        rb.setMethod("GET");
        rb.setUrl(url);
        HttpResponse2 response = rb.build().execute();
        Object o = new ResponseParser(response).parse();
        Http.handler.post( new GetResultDispatcher(this, o) );
    }

}
