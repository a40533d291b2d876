/*
 * Sends a byte body with the given content type as a POST, with the URL passed through
 * RequestBuilder.buildUrl under the same flags, then parses the reply with parseAsClass(null).
 */
package com.s1.lib.internal;

import com.s1.lib.http.HttpResponse2;

final class PostBytesTask implements Runnable {
    final String url;
    final int flags;
    final String contentType;
    final byte[] bytes;
    final ResponseCallback callback;

    PostBytesTask(String url, int flags, String contentType, byte[] bytes, ResponseCallback callback) {
        this.url = url;
        this.flags = flags;
        this.contentType = contentType;
        this.bytes = bytes;
        this.callback = callback;
    }

    public final void run() {
        Http.RequestBuilder rb = new Http.RequestBuilder();
        rb.setMethod("POST");
        rb.setUrl(Http.RequestBuilder.buildUrl(url, flags));
        rb.setFlags(flags);
        rb.setBody(contentType, bytes);
        HttpResponse2 resp = rb.build().execute();
        Object o = new ResponseParser(resp).parseAsClass(null);
        // Without a callback the request is still sent and parsed, but no
        // PostBytesResultDispatcher is posted to Http.handler.
        if (callback != null)
            Http.handler.post(new PostBytesResultDispatcher(this, o));
    }
}
