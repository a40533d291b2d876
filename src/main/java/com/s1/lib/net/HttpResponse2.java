package com.s1.lib.net;

/**
 * The same response as com.s1.lib.http.HttpResponse2, under the name the user plugin's requests and
 * validators use; HttpRequest.execute() gives this type, so both names hold its answer.
 */
public class HttpResponse2 extends com.s1.lib.http.HttpResponse2 {
}
