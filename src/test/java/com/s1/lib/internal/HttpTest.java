/*
 * Runs the HTTP client, the request builder and the token classes end to end against StubServer
 * under Robolectric. Each test gets a fresh server from TestEnv.setUp. The tests store a consumer
 * key and secret in SkynetCache with no access token, so no player signs requests until useToken
 * stores one. Every answer comes through Answer, which implements all four callback interfaces and
 * is polled with TestEnv.idleUntil. The test/whoami route shows which player a token belongs to,
 * and the tests use it to prove issued and refreshed tokens.
 */
package com.s1.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.s1.lib.net.HttpResponse2;
import com.s1.lib.net.ResponseValidator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import standin.StubServer;
import standin.StubServer.Reply;
import standin.TokenEndpoints;
import support.TestEnv;

/** The HTTP layer and the tokens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    private Context app;
    private StubServer server;

    /** Hears every kind of answer; notes whether it came on the main thread. */
    static final class Answer implements ResponseCallback, TokenRequest.Callback, TokenRefresher.Listener,
            TokenHelper.TokenCallback {
        /**
         * await polls this flag after a callback sets it; it is volatile so the write is seen even
         * if the two run on different threads.
         */
        volatile boolean done;
        boolean onMainThread;
        Object result;
        String key;
        String secret;
        ServerError error;

        private void heard() {
            // This is set before the volatile write of done, so once await sees done, this value
            // and the result fields written earlier are visible too.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        @Override
        public void onSuccess(Object r) {
            result = r;
            heard();
        }

        @Override
        public void onFailure(ServerError e) {
            error = e;
            heard();
        }

        /**
         * Token requests report failures through onError; passing it on to onFailure makes error
         * the single field that every failure fills.
         */
        @Override
        public void onError(ServerError e) {
            onFailure(e);
        }

        /**
         * All three token callbacks lead to onToken, so key and secret are filled whichever class
         * answered.
         */
        @Override
        public void onSuccess(String tokenKey, String tokenSecret) {
            onToken(tokenKey, tokenSecret);
        }

        @Override
        public void onTokenRefreshed(String tokenKey, String tokenSecret) {
            onToken(tokenKey, tokenSecret);
        }

        @Override
        public void onToken(String token, String tokenSecret) {
            key = token;
            secret = tokenSecret;
            heard();
        }

        Answer await() throws Exception {
            // Returns this so that calls can be chained, as in wrong.await().error.
            TestEnv.idleUntil(() -> done, 10000);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestEnv.setUp();
        app = RuntimeEnvironment.getApplication();
        SkynetCache cache = SkynetCache.get(app);
        cache.put(SkynetCache.KEY_CONSUMER_KEY, "YOUR_SKYNET_KEY");
        cache.put(SkynetCache.KEY_CONSUMER_SECRET, "YOUR_SKYNET_SECRET");
        // Clears the access token and secret, so no token from an earlier test signs these
        // requests.
        cache.put(SkynetCache.KEY_ACCESS_TOKEN, null);
        cache.put(SkynetCache.KEY_TOKEN_SECRET, null);
        cache.commit();
        // an endpoint as the other endpoint classes write them: the player of the request's token
        server.route("test/whoami", r -> {
            Long player = TokenEndpoints.playerOf(r);
            return player == null ? TokenEndpoints.unauthorized() : Reply.ok("{\"player\":" + player + "}");
        });
    }

    /**
     * Stores the pair as the current access token, so the requests that follow are signed with it.
     */
    private static void useToken(String key, String secret) {
        SkynetCache.get().put(SkynetCache.KEY_ACCESS_TOKEN, key);
        SkynetCache.get().put(SkynetCache.KEY_TOKEN_SECRET, secret);
        SkynetCache.get().commit();
    }

    private static Answer whoami() throws Exception {
        Answer answer = new Answer();
        // The result class is null, so the answer's result is the raw body string, which the tests
        // compare with JSON text.
        Http.request("GET", "test/whoami", null, 257, null, answer);
        return answer.await();
    }

    /** A signed POST to the official secure URL: parsed into the class, on the main thread; an upload sends body and query. */
    @Test
    public void signedRequestRoundTrip() throws Exception {
        long player = TokenEndpoints.addAccount("alice", "secret-1");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("login_name", "alice");
        params.put("login_password", "secret-1");
        Answer answer = new Answer();
        // Passing TokenHelper.Token.class makes the response parse into that class before
        // onSuccess receives it.
        Http.request("POST", "account/login", params, 4352, TokenHelper.Token.class, answer);
        answer.await();

        assertTrue(answer.onMainThread);
        TokenHelper.Token token = (TokenHelper.Token) answer.result;
        assertNotNull(token.token_key);
        StubServer.Request seen = server.received("account/login").get(0);
        // With these flags the request reaches the secure host, while the upload below with flags
        // 257 reaches the feed host.
        assertEquals("usa-secure.intlhost.example", seen.host);
        assertEquals(SkynetCache.get().getUserAgent(), seen.header("User-Agent"));
        // The header is also the assertion's message, so a failure shows what was actually sent.
        assertTrue(seen.header("Authorization"), seen.header("Authorization").startsWith("OAuth oauth_consumer_key=\"YOUR_SKYNET_KEY\""));
        // The token from the login is used for whoami, which proves it belongs to the account just
        // added.
        useToken(token.token_key, token.token_secret);
        assertEquals("{\"player\":" + player + "}", whoami().result);

        server.route("test/upload", r -> Reply.ok(r.param("keyname") + ":" + r.header("Content-Type") + ":" + r.bodyText()));
        params.clear();
        params.put("keyname", "slot 1");
        Answer upload = new Answer();
        // The route echoes the keyname query parameter, the Content-Type header and the body, so
        // the one expected string checks all three.
        Http.upload("text/plain", "saved".getBytes(StandardCharsets.UTF_8), "test/upload", 257, params, upload);
        assertEquals("slot 1:text/plain:saved", upload.await().result);
        assertEquals("usa-feed.intlhost.example", server.received("test/upload").get(0).host);
    }

    /** The device's token is issued (one guest account a device) and then signs the requests of its player. */
    @Test
    public void deviceTokenIssuedThenUsed() throws Exception {
        TokenRequest request = TokenRequestFactory.create(app, 4);
        Answer first = new Answer();
        request.setCallback(first);
        request.start();
        first.await();
        assertTrue(first.onMainThread);
        useToken(first.key, first.secret);
        Object player = whoami().result;

        Answer second = new Answer();
        // Made with the same arguments as the first request, so both go through the same path.
        TokenRequest again = TokenRequestFactory.create(app, 4);
        again.setCallback(second);
        again.start();
        second.await();
        // A second request gets a different key, yet whoami shows the same player, so the device
        // keeps one account.
        assertNotEquals(first.key, second.key);
        useToken(second.key, second.secret);
        assertEquals(player, whoami().result);
    }

    /** An expired token gives 401 (UNAUTHORIZED_ERROR, or no result where a validator takes it); the refresher trades it for a new one. */
    @Test
    public void expiredTokenRefreshed() throws Exception {
        Answer device = new Answer();
        TokenRequest request = TokenRequestFactory.create(app, 4);
        request.setCallback(device);
        request.start();
        device.await();
        useToken(device.key, device.secret);
        Object player = whoami().result;
        // The expiry happens on the server only: the client still holds this key, so the next
        // whoami is sent with it and refused.
        TokenEndpoints.expire(device.key);

        assertSame(ResponseParser.UNAUTHORIZED_ERROR, whoami().error);
        // Built by hand to get the raw response: the validator treats only codes other than 200
        // and 401 as failures, so the 401 reply comes back with its status readable.
        HttpResponse2 response = new Http.RequestBuilder().setUrl(Http.RequestBuilder.buildUrl("test/whoami", 257))
                .setFlags(257).setValidator(new ResponseValidator() {
                    @Override
                    public int getPriority() {
                        return 2;
                    }

                    @Override
                    public boolean isFailure(HttpResponse2 r) {
                        return r.statusCode != 200 && r.statusCode != 401;
                    }
                }).build().execute();
        assertEquals(401, response.statusCode);
        assertNull(new ResponseParser(response).parse(HttpTest.class));

        TokenRefresher refresher = AuthHelper.createTokenRefresher(app, 4);
        Answer refreshed = new Answer();
        refresher.setListener(refreshed);
        // This refresher is reused below after the old token is put back, and then it fails, so
        // the token it trades is the one in the cache when start runs.
        refresher.start();
        refreshed.await();
        assertTrue(refreshed.onMainThread);
        useToken(refreshed.key, refreshed.secret);
        assertEquals(player, whoami().result);

        // the old token is spent
        useToken(device.key, device.secret);
        Answer spent = new Answer();
        refresher.setListener(spent);
        refresher.start();
        assertSame(ResponseParser.UNAUTHORIZED_ERROR, spent.await().error);
    }

    /** Account login through HttpRequests; a wrong password and a wrong consumer secret are refused with the server's error. */
    @Test
    public void accountLoginAndRefusals() throws Exception {
        TokenEndpoints.addAccount("bob", "pw-2");
        Answer login = new Answer();
        HttpRequest request = HttpRequests.create(app, 0);
        request.addParam("login_name", "bob");
        request.addParam("login_password", "pw-2");
        request.setCallback(login);
        // execute returns null here; the token arrives later through the callback, so
        // login.await() is still needed.
        assertNull(request.execute());
        login.await();
        assertTrue(login.onMainThread);
        assertNotNull(login.key);

        Answer wrong = new Answer();
        request = HttpRequests.create(app, 0);
        request.addParam("login_name", "bob");
        request.addParam("login_password", "pw-3");
        request.setCallback(wrong);
        request.execute();
        // The refusal carries status 403, and the error's text is the server's own message.
        assertEquals(403, wrong.await().error.err_code);
        assertEquals("wrong login name or password", wrong.error.toString());

        // A wrong consumer secret spoils the OAuth signature, so even the device token request is
        // refused with 401.
        SkynetCache.get().put(SkynetCache.KEY_CONSUMER_SECRET, "not-the-secret");
        SkynetCache.get().commit();
        Answer forged = new Answer();
        TokenRequest device = TokenRequestFactory.create(app, 1);
        device.setCallback(forged);
        device.start();
        assertEquals(401, forged.await().error.err_code);
    }

    /** Server, data, timeout and network failures each become their ServerError. */
    @Test
    public void errorsMapToServerErrors() throws Exception {
        server.route("test/busy", r -> Reply.error(503, 503, "busy"));
        server.route("test/text", r -> Reply.ok("not json"));
        server.route("test/slow", r -> {
            Thread.sleep(1500);
            return Reply.ok("{}");
        });

        Answer busy = new Answer();
        Http.request("GET", "test/busy", null, 257, null, busy);
        assertEquals(503, busy.await().error.err_code);
        // Here the error's text is the SERVER_ERROR resource, not the server's "busy", unlike the
        // 403 login refusal, which keeps the server's message.
        assertEquals(ResourceManager.getInstance(app).getString("SERVER_ERROR"), busy.error.toString());

        Answer text = new Answer();
        // The same non-JSON body gives two outcomes: parsed into a Token it is DATA_ERROR, and
        // with no class it comes back raw.
        Http.request("GET", "test/text", null, 257, TokenHelper.Token.class, text);
        assertSame(ResponseParser.DATA_ERROR, text.await().error);
        Answer raw = new Answer();
        Http.request("GET", "test/text", null, 257, null, raw);
        assertEquals("not json", raw.await().result);

        // setTimeout(300) is shorter than the route's 1500 ms sleep, so the call gives up first
        // and parse() maps that response to TIMEOUT_ERROR.
        HttpResponse2 slow = new Http.RequestBuilder().setUrl(Http.RequestBuilder.buildUrl("test/slow", 257))
                .setTimeout(300).build().execute();
        assertSame(ResponseParser.TIMEOUT_ERROR, new ResponseParser(slow).parse());

        Answer offline = new Answer();
        // A full URL is passed as the path; nothing answers on localhost port 1, so the request
        // ends in NETWORK_ERROR.
        Http.request("GET", "http://localhost:1/nothing", null, 257, null, offline);
        assertSame(ResponseParser.NETWORK_ERROR, offline.await().error);
        assertEquals(ResourceManager.getInstance(app).getString("NETWORK_ERROR"), offline.error.toString());
    }
}
