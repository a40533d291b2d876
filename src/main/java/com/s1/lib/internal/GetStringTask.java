/*
 * Issues a GET to the stored URL and extracts the single field named by key through
 * ResponseParser.parseField. It posts that string to Http.handler in a StringResultDispatcher,
 * which treats null as a network failure.
 */
package com.s1.lib.internal;

import com.s1.lib.http.HttpResponse2;

final class GetStringTask implements Runnable {
    final String url;
    final String key;
    final ResponseCallback callback;

    GetStringTask(String url, String key, ResponseCallback callback) {
        this.url = url;
        this.key = key;
        this.callback = callback;
    }

    public final void run() {
        Http.RequestBuilder rb = new Http.RequestBuilder();
        rb.setMethod("GET");
        rb.setUrl(url);
        HttpResponse2 resp = rb.build().execute();
        String o = new ResponseParser(resp).parseField(key);
        Http.handler.post(new StringResultDispatcher(this, o));
    }
}
