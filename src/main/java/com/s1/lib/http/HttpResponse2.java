package com.s1.lib.http;

/**
 * What one request to the SDK's servers brought back: the status and body, or the exception that
 * stopped it. ResponseParser turns it into a result or a ServerError.
 */
public class HttpResponse2 {

    /** The HTTP status, 0 when no answer came. */
    public int statusCode;

    /** The body of the answer (error bodies included), empty when none came. */
    public byte[] body = new byte[0];

    /** Why no answer came (timeout, no network), else null. */
    public Exception exception;

    /** Whether the request's validator, or without one a status outside 2xx, counts the answer as a failure. */
    public boolean failure;

    /** Whether the answer came from another host than the one asked (a public hot spot's login page). */
    public boolean redirected;
}
