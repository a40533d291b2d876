/*
 * Runs a token request on the Http executor and reports its result back on the main thread.
 * start() hands this object to Http.getExecutor(), and run() calls request.perform() once per
 * attempt, waiting longer before each retry. Each answer is parsed into a Token and then boiled
 * down to either a Token that has a token_key or a ServerError. Http.handler then posts deliver(),
 * which passes that same answer to every receiver that is set. The receivers should be set before
 * start(), because deliver reads them only when it runs.
 */
package com.s1.lib.internal;

import com.s1.lib.http.HttpResponse2;

/**
 * Runs a request that the platform answers with a token pair {token_key, token_secret} (device
 * token, account login, token refresh) on the executor, tries it again while the network fails,
 * and gives the pair or the ServerError to whichever receiver is set, on the main thread.
 */
public final class TokenHelper implements TokenRequest, TokenRefresher, Runnable {

    public interface TokenCallback {
        void onToken(String token, String secret);

        void onError(ServerError error);
    }

    /** The platform's answer. */
    static final class Token extends BaseError {
        public String token_key;
        public String token_secret;
    }

    private static final long RETRY_DELAY_MS = 1000L;

    private final HttpRequest request;
    private final int attempts;
    private TokenRequest.Callback callback;
    private TokenRefresher.Listener listener;
    private TokenCallback tokenCallback;

    TokenHelper(HttpRequest request, int attempts) {
        this.request = request;
        // Forces at least one attempt, so run() performs the request even when given 0 or a
        // negative count.
        this.attempts = Math.max(1, attempts);
    }

    @Override
    public void setCallback(TokenRequest.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setListener(TokenRefresher.Listener listener) {
        this.listener = listener;
    }

    void setTokenCallback(TokenCallback callback) {
        tokenCallback = callback;
    }

    @Override
    public void start() {
        Http.getExecutor().execute(this);
    }

    @Override
    public void run() {
        Object result = null;
        for (int i = 0; i < attempts; i++) {
            if (i > 0) {
                try {
                    // The wait grows with the attempt index: 1000 ms before the second try and
                    // 2000 ms before the third, so three attempts wait 3 s in all.
                    Thread.sleep(RETRY_DELAY_MS * i);
                } catch (InterruptedException e) {
                    // An interrupt ends the retries, and the result of the last attempt is
                    // delivered.
                    break;
                }
            }
            HttpResponse2 response = request.perform();
            result = new ResponseParser(response).parse(Token.class);
            // For a request flagged FLAG_TOKEN, a 401 replaces whatever the parser returned with
            // UNAUTHORIZED_ERROR, and that answer is not retried.
            if (response.statusCode == 401 && (request.flags & HttpRequest.FLAG_TOKEN) != 0) {
                result = ResponseParser.UNAUTHORIZED_ERROR;
            }
            // Only network and timeout errors are retried; a success or any other server error
            // ends the loop at once.
            if (result != ResponseParser.NETWORK_ERROR && result != ResponseParser.TIMEOUT_ERROR) {
                break;
            }
        }
        // A null parse result, or a Token without a token_key, becomes DATA_ERROR, so deliver only
        // ever sees a ServerError or a Token with a key.
        final Object answer = result == null || result instanceof Token && ((Token) result).token_key == null
                ? ResponseParser.DATA_ERROR : result;
        Http.handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(answer);
            }
        });
    }

    private void deliver(Object answer) {
        ServerError error = answer instanceof ServerError ? (ServerError) answer : null;
        // Anything that is not a ServerError is cast to Token, which holds because of how run()
        // builds the answer.
        Token token = error == null ? (Token) answer : null;
        // The receivers hear in this order: callback, then listener, then tokenCallback; if none
        // is set, the answer is dropped.
        if (callback != null) {
            if (error != null) {
                callback.onError(error);
            } else {
                callback.onSuccess(token.token_key, token.token_secret);
            }
        }
        if (listener != null) {
            if (error != null) {
                listener.onError(error);
            } else {
                listener.onTokenRefreshed(token.token_key, token.token_secret);
            }
        }
        if (tokenCallback != null) {
            if (error != null) {
                tokenCallback.onError(error);
            } else {
                tokenCallback.onToken(token.token_key, token.token_secret);
            }
        }
    }
}
