/*
 * The game platform's account and social part of the stand-in server (the user and sns plugins): a player's basic
 * info, registration, open id and session, nickname and password changes, avatars, and the social network calls
 * (posting a message, the Sina followers, friends and mutual follows). Players and their tokens are those
 * of TokenEndpoints; this class keeps each player's profile (nickname, password, avatar) in memory. The games
 * come from stubs/data/user/games.txt, the Sina users from stubs/data/user/sina.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StubServer.Reply;
import standin.StubServer.Request;

public final class UserEndpoints {

    /** What the platform knows of a player beyond the token: a guest has no password. */
    static final class Profile {
        volatile String nickname;
        volatile String password;
        volatile String device;
        volatile byte[] avatar;
        final String openId = UUID.randomUUID().toString().replace("-", "");

        Profile(String nickname) {
            this.nickname = nickname;
        }
    }

    private static final Map<Long, Profile> profiles = new ConcurrentHashMap<Long, Profile>();
    private static final List<String> snsPosts = new CopyOnWriteArrayList<String>();

    private UserEndpoints() {
    }

    static void register(StubServer server) {
        server.route("account/basic_info", UserEndpoints::basicInfo);
        server.route("account/register", UserEndpoints::register);
        server.route("account/openid_sessionid", UserEndpoints::openSession);
        server.route("account/update_security", UserEndpoints::updateSecurity);
        server.route("account/consiseinfo", UserEndpoints::conciseInfo);
        server.route("account/update_avatar", UserEndpoints::updateAvatar);
        server.route("account/avatar", UserEndpoints::avatar);
        server.route("sns/token_send", UserEndpoints::tokenSend);
        server.route("sns/getSinaFollowers", request -> sinaUsers(request, "followers"));
        server.route("sns/getSinaFriends", request -> sinaUsers(request, "friends"));
        server.route("sns/getSinaBilateral", request -> sinaUsers(request, null));
    }

    /** The player's profile; one never seen (a guest, or an account made elsewhere) starts as "guest<id>". */
    static Profile profile(long player) {
        return profiles.computeIfAbsent(player, id -> new Profile("guest" + id));
    }

    private static boolean nameTaken(String name, long player) {
        for (Map.Entry<Long, Profile> e : profiles.entrySet()) {
            if (e.getKey() != player && name.equals(e.getValue().nickname)) {
                return true;
            }
        }
        return false;
    }

    /** The account of the token: the game of the consumer that signs, and the player. */
    static Reply basicInfo(Request request) throws Exception {
        Long player = TokenEndpoints.playerOf(request);
        if (player == null) {
            return TokenEndpoints.unauthorized();
        }
        String consumer = TokenEndpoints.consumerOf(request);
        JsonObject game = new JsonObject();
        for (String line : StubServer.data("user/games.txt").split("\n")) {
            String[] fields = line.trim().split("\\s+", 3);
            if (fields.length == 3 && fields[0].equals(consumer)) {
                game.addProperty("id", fields[1]);
                game.addProperty("name", fields[2]);
            }
        }
        Profile p = profile(player);
        JsonObject json = new JsonObject();
        json.add("game", game);
        JsonObject info = new JsonObject();
        info.addProperty("id", String.valueOf(player));
        info.addProperty("nickname", p.nickname);
        info.addProperty("avatar_url", avatarUrl(request, player));
        info.addProperty("has_password", p.password != null);
        info.addProperty("current_device_udid", p.device);
        json.add("player", info);
        return Reply.ok(json.toString());
    }

    /** A new account of the name and password (type 1: a quick one), answered with its first token. */
    static Reply register(Request request) {
        if (!TokenEndpoints.isSigned(request)) {
            return TokenEndpoints.unauthorized();
        }
        String name = request.param("nickname");
        String password = request.param("password");
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            return Reply.error(400, 400, "nickname and password are needed");
        }
        long player = addAccount(name, password);
        if (player < 0) {
            return Reply.error(409, 409, "the name " + name + " is taken");
        }
        profile(player).device = request.param("device_identifier");
        return Reply.ok(TokenEndpoints.issueToken(player));
    }

    /** Adds an account with its profile; its player id, or -1 when the name is taken. */
    public static synchronized long addAccount(String name, String password) {
        long player = nameTaken(name, -1) ? -1 : TokenEndpoints.addAccount(name, password);
        if (player >= 0) {
            Profile p = profile(player);
            p.nickname = name;
            p.password = password;
        }
        return player;
    }

    /** The player's open id (the same each time) and a new session id; only the player's own token asks. */
    static Reply openSession(Request request) {
        Long player = TokenEndpoints.playerOf(request);
        if (player == null) {
            return TokenEndpoints.unauthorized();
        }
        if (!String.valueOf(player).equals(request.param("player_id"))) {
            return Reply.error(403, 403, "not this player's token");
        }
        JsonObject json = new JsonObject();
        json.addProperty("openid", profile(player).openId);
        json.addProperty("sessionid", UUID.randomUUID().toString().replace("-", ""));
        return Reply.ok(json.toString());
    }

    /** A new nickname and/or password; changing a password that is set needs the old one. */
    static Reply updateSecurity(Request request) {
        Long player = TokenEndpoints.playerOf(request);
        if (player == null) {
            return TokenEndpoints.unauthorized();
        }
        Profile p = profile(player);
        String name = request.param("nickname") != null ? request.param("nickname") : p.nickname;
        String password = request.param("new_password") != null ? request.param("new_password") : p.password;
        if (request.param("new_password") != null && p.password != null && !p.password.equals(request.param("old_password"))) {
            return Reply.error(403, 403, "the old password is wrong");
        }
        synchronized (UserEndpoints.class) {
            if (nameTaken(name, player) || password != null && !TokenEndpoints.setAccount(player, name, password)) {
                return Reply.error(409, 409, "the name " + name + " is taken");
            }
            p.nickname = name;
            p.password = password;
        }
        return Reply.ok("{\"result\":{\"success\":true}}");
    }

    /** Another player's nickname and avatar URL (for the game's native code). */
    static Reply conciseInfo(Request request) {
        if (!TokenEndpoints.isSigned(request)) {
            return TokenEndpoints.unauthorized();
        }
        long player = Long.parseLong(request.param("playerid"));
        Profile p = profile(player);
        JsonObject json = new JsonObject();
        json.addProperty("playerId", player);
        json.addProperty("nickname", p.nickname);
        json.addProperty("avatarUrl", avatarUrl(request, player));
        json.addProperty("region", "");
        return Reply.ok(json.toString());
    }

    /** The posted image becomes the player's avatar. */
    static Reply updateAvatar(Request request) {
        Long player = TokenEndpoints.playerOf(request);
        if (player == null) {
            return TokenEndpoints.unauthorized();
        }
        if (request.body.length == 0) {
            return Reply.error(400, 400, "no image");
        }
        profile(player).avatar = request.body;
        return Reply.ok("{\"avatar_url\":\"" + avatarUrl(request, player) + "\"}");
    }

    static Reply avatar(Request request) {
        Profile p = profiles.get(Long.valueOf(request.param("player")));
        return p == null || p.avatar == null ? Reply.error(404, 404, "no avatar") : new Reply(200, "image/png", p.avatar);
    }

    /** The URL of the player's avatar, empty when there is none. */
    private static String avatarUrl(Request request, long player) {
        return profile(player).avatar == null ? "" : "http://" + request.host + "/account/avatar?player=" + player;
    }

    /**
     * A message (and image, the body) posted to the network (sns_type) with its access_token; none given: error 2001;
     * neither text nor image: error 2002. The post is kept; the answer gives its id.
     */
    static Reply tokenSend(Request request) {
        if (!TokenEndpoints.isSigned(request)) {
            return TokenEndpoints.unauthorized();
        }
        String token = request.param("access_token");
        if (token == null || token.isEmpty()) {
            return Reply.error(400, 2001, "the sns token is invalid");
        }
        String content = request.param("content");
        if ((content == null || content.isEmpty()) && (request.body == null || request.body.length == 0)) {
            return Reply.error(400, 2002, "nothing to post");
        }
        snsPosts.add(request.param("sns_type") + " " + content);
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.addProperty("id", snsPosts.size());
        JsonObject json = new JsonObject();
        json.add("result", result);
        return Reply.ok(json.toString());
    }

    /** A page of the Sina users of the list (null: those both followers and friends); next_cursor -1 ends. */
    static Reply sinaUsers(Request request, String list) throws Exception {
        if (TokenEndpoints.playerOf(request) == null) {
            return TokenEndpoints.unauthorized();
        }
        JsonObject data = JsonParser.parseString(StubServer.data("user/sina.json")).getAsJsonObject();
        Set<String> friends = new HashSet<String>();
        for (JsonElement user : data.getAsJsonArray("friends")) {
            friends.add(user.getAsJsonObject().get("id").getAsString());
        }
        JsonArray users = new JsonArray();
        for (JsonElement user : data.getAsJsonArray(list != null ? list : "followers")) {
            if (list != null || friends.contains(user.getAsJsonObject().get("id").getAsString())) {
                users.add(user);
            }
        }
        int size = data.get("page_size").getAsInt();
        int page = Integer.parseInt(request.param("next_cursor"));
        JsonArray players = new JsonArray();
        for (int i = page * size; i < Math.min(users.size(), (page + 1) * size); i++) {
            players.add(users.get(i));
        }
        JsonObject json = new JsonObject();
        json.addProperty("next_cursor", (page + 1) * size < users.size() ? page + 1 : -1);
        json.add("player", players);
        return Reply.ok(json.toString());
    }
}
