/*
 * Stand-in for the game platform's accounts and tokens: guest (device) tokens, account login and token refresh,
 * under the secure base URL. It keeps the accounts and tokens it issues in memory and checks each request's
 * signature with the consumers of stubs/data/token/consumers.txt. The other endpoints use its static API:
 * isSigned(request), playerOf(request), unauthorized(), addAccount(name, password), setAccount(player, name, password),
 * issueToken(player).
 *
 * Signature (the client's com.s1.lib.internal.AuthHelper makes the same):
 *   Authorization: OAuth oauth_consumer_key="<consumer key>", oauth_token="<access token>",
 *                  oauth_timestamp="<seconds>", oauth_nonce="<random>", oauth_signature="<hex>"
 *   oauth_signature = hex(HMAC-SHA1(key:  consumer_secret + "&" + token_secret,
 *                                   text: METHOD + "&" + path + "&" + oauth_timestamp + "&" + oauth_nonce))
 *   path is the URL's path without its leading "/" and its query, e.g. "account/login". A request
 *   signed by the consumer alone leaves oauth_token out and signs with an empty token secret.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import standin.StubServer.Reply;
import standin.StubServer.Request;

public final class TokenEndpoints {

    /** A token lives a day; then only account/refresh_token takes it. */
    static final long TOKEN_LIFETIME_MS = 24L * 3600 * 1000;

    private static final Pattern FIELD = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong NEXT_PLAYER = new AtomicLong(10001);

    private static final class Account {
        final long id;
        final String password;

        Account(long id, String password) {
            this.id = id;
            this.password = password;
        }
    }

    private static final class Token {
        final String secret;
        final long player;
        volatile long expires;

        Token(String secret, long player) {
            this.secret = secret;
            this.player = player;
            expires = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        }
    }

    private static final Map<String, Account> accountsByName = new ConcurrentHashMap<String, Account>();
    private static final Map<String, Long> guestsByDevice = new ConcurrentHashMap<String, Long>();
    private static final Map<String, Token> tokens = new ConcurrentHashMap<String, Token>();

    private TokenEndpoints() {
    }

    static void register(StubServer server) {
        server.route("account/device_token", TokenEndpoints::deviceToken);
        server.route("account/login", TokenEndpoints::login);
        server.route("account/refresh_token", TokenEndpoints::refreshToken);
    }

    /** Adds an account; its player id, or -1 when the name is taken. */
    public static long addAccount(String name, String password) {
        Account account = new Account(NEXT_PLAYER.getAndIncrement(), password);
        return accountsByName.putIfAbsent(name, account) == null ? account.id : -1;
    }

    /** Gives the player's account (a guest: a new one) this name and password; false when another player has the name. */
    public static synchronized boolean setAccount(long player, String name, String password) {
        Account holder = accountsByName.get(name);
        if (holder != null && holder.id != player) {
            return false;
        }
        accountsByName.values().removeIf(account -> account.id == player);
        accountsByName.put(name, new Account(player, password));
        return true;
    }

    /** Issues a new token of the player: the body {"token_key":..., "token_secret":...} the client reads. */
    public static String issueToken(long player) {
        String key = UUID.randomUUID().toString().replace("-", "");
        String secret = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        tokens.put(key, new Token(secret, player));
        return "{\"token_key\":\"" + key + "\",\"token_secret\":\"" + secret + "\"}";
    }

    /** Whether a registered consumer signed the request, with the secret of the token it names, if any (live or expired). */
    public static boolean isSigned(Request request) {
        Map<String, String> auth = authorization(request);
        String consumerSecret = auth == null ? null : consumers().get(auth.get("oauth_consumer_key"));
        if (consumerSecret == null) {
            return false;
        }
        String tokenKey = auth.get("oauth_token");
        Token token = tokenKey == null ? null : tokens.get(tokenKey);
        if (tokenKey != null && token == null) {
            return false;
        }
        String text = request.method + "&" + request.path + "&" + auth.get("oauth_timestamp") + "&" + auth.get("oauth_nonce");
        return sign(consumerSecret + "&" + (token == null ? "" : token.secret), text).equals(auth.get("oauth_signature"));
    }

    /** The player whose live token signed the request, or null. */
    public static Long playerOf(Request request) {
        Token token = signingToken(request);
        return token != null && token.expires > System.currentTimeMillis() ? token.player : null;
    }

    /** The answer to a request that is not signed, or not by a live token where one is needed. */
    public static Reply unauthorized() {
        return Reply.error(401, 401, "unauthorized");
    }

    /** Makes the token expire now (as a day's wait would). */
    public static void expire(String tokenKey) {
        Token token = tokens.get(tokenKey);
        if (token != null) {
            token.expires = System.currentTimeMillis() - 1;
        }
    }

    /** The device's guest account (made on its first request) gets a new token. */
    static Reply deviceToken(Request request) {
        if (!isSigned(request)) {
            return unauthorized();
        }
        String device = request.param("device_identifier");
        if (device == null || device.isEmpty()) {
            return Reply.error(400, 400, "device_identifier missing");
        }
        guestsByDevice.putIfAbsent(device, NEXT_PLAYER.getAndIncrement());
        return Reply.ok(issueToken(guestsByDevice.get(device)));
    }

    /** An account's name and password get a new token of it. */
    static Reply login(Request request) {
        if (!isSigned(request)) {
            return unauthorized();
        }
        String name = request.param("login_name");
        Account account = name == null ? null : accountsByName.get(name);
        if (account == null || !account.password.equals(request.param("login_password"))) {
            return Reply.error(403, 403, "wrong login name or password");
        }
        return Reply.ok(issueToken(account.id));
    }

    /** The token that signs the request, live or expired, is traded for a new one of its player. */
    static Reply refreshToken(Request request) {
        Token token = signingToken(request);
        if (token == null) {
            return unauthorized();
        }
        tokens.remove(authorization(request).get("oauth_token"));
        return Reply.ok(issueToken(token.player));
    }

    private static Token signingToken(Request request) {
        Map<String, String> auth = authorization(request);
        return auth == null || auth.get("oauth_token") == null || !isSigned(request) ? null : tokens.get(auth.get("oauth_token"));
    }

    private static Map<String, String> authorization(Request request) {
        String header = request.header("Authorization");
        if (header == null || !header.startsWith("OAuth ")) {
            return null;
        }
        Map<String, String> fields = new ConcurrentHashMap<String, String>();
        Matcher m = FIELD.matcher(header);
        while (m.find()) {
            fields.put(m.group(1), m.group(2));
        }
        return fields;
    }

    /** The consumer key that signs the request, or null. */
    static String consumerOf(Request request) {
        Map<String, String> auth = authorization(request);
        return auth == null ? null : auth.get("oauth_consumer_key");
    }

    /** The consumer secret of the game (stubs/data/token/consumers.txt), or null. */
    static String secretOf(String consumerKey) {
        return consumerKey == null ? null : consumers().get(consumerKey);
    }

    private static Map<String, String> consumers() {
        Map<String, String> consumers = new ConcurrentHashMap<String, String>();
        try {
            for (String line : StubServer.data("token/consumers.txt").split("\n")) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length == 2 && !fields[0].startsWith("#")) {
                    consumers.put(fields[0], fields[1]);
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return consumers;
    }

    private static String sign(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
