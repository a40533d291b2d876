package com.s1.lib.net;

/**
 * Decides whether an answer of a request counts as a failure (set with Http.RequestBuilder.setValidator).
 * An answer outside 2xx that the validator accepts has no result: the validator deals with it,
 * e.g. by starting a token refresh.
 */
public interface ResponseValidator {

    int getPriority();

    /**
     * False for an answer outside 2xx means the request yields no result.
     */
    boolean isFailure(HttpResponse2 response);
}
