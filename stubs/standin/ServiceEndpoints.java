/*
 * The game platform's player services, part of the stand-in server, for the stand-in plugins of stubs/standin/plugins:
 * VIP (vip/*), friends' leaderboards and invitations (contact/*), the H5 operator activities (h5/*), places and players
 * nearby (lbs/*), the forum (forum/*) and the download statistics of the service plugin (service/download_stat).
 * The catalogues come from stubs/data/service/ (vip.json, contacts.json, h5_activities.json, places.json, forum.json);
 * what players do is kept in memory: used privileges and received givens, reported scores, invitations, bound phones,
 * claimed activity awards, reported game data and activity user data, posted locations. The player of a request is the
 * one whose token signed it (TokenEndpoints.playerOf). A VIP membership is bought, and nothing here takes a payment: every
 * player is at VIP level 0, and a purchase is answered "not paid".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.StubServer.Reply;
import standin.StubServer.Request;

public final class ServiceEndpoints {

    /** Every player's VIP level: nothing pays for a membership here. */
    static final int VIP_LEVEL = 0;

    /** What players did, by "player/what" keys. */
    private static final Set<String> done = ConcurrentHashMap.newKeySet();
    private static final Map<String, Float> scores = new ConcurrentHashMap<String, Float>();
    private static final Map<Long, String> phones = new ConcurrentHashMap<Long, String>();
    private static final Map<String, Integer> reports = new ConcurrentHashMap<String, Integer>();
    private static final Map<String, Integer> downloads = new ConcurrentHashMap<String, Integer>();
    private static final Map<String, JsonObject> userData = new ConcurrentHashMap<String, JsonObject>();
    private static final Map<Long, double[]> locations = new ConcurrentHashMap<Long, double[]>();

    /** An endpoint that answers only a request signed by a player's live token. */
    private interface PlayerEndpoint {
        Reply handle(Request request, long player) throws Exception;
    }

    private ServiceEndpoints() {
    }

    static void register(StubServer server) {
        player(server, "vip/info", ServiceEndpoints::vipInfo);
        player(server, "vip/privileges", ServiceEndpoints::privileges);
        player(server, "vip/use_privilege", ServiceEndpoints::usePrivilege);
        player(server, "vip/given", ServiceEndpoints::given);
        player(server, "vip/purchase", ServiceEndpoints::purchaseVip);
        player(server, "vip/bind_phone", ServiceEndpoints::bindPhone);
        player(server, "contact/report_score", ServiceEndpoints::reportScore);
        player(server, "contact/friend_leaderboard", ServiceEndpoints::friendLeaderboard);
        player(server, "contact/invite", ServiceEndpoints::invite);
        player(server, "contact/invite_template", ServiceEndpoints::inviteTemplate);
        player(server, "h5/active_info", ServiceEndpoints::activeInfo);
        player(server, "h5/list", ServiceEndpoints::activityList);
        player(server, "h5/gift_bags", ServiceEndpoints::giftBags);
        player(server, "h5/claim", ServiceEndpoints::claim);
        player(server, "h5/report", ServiceEndpoints::report);
        player(server, "h5/user_info", ServiceEndpoints::activityUserInfo);
        server.route("h5/page", ServiceEndpoints::activityPage);
        player(server, "lbs/nearby", ServiceEndpoints::nearby);
        player(server, "lbs/geo", ServiceEndpoints::geo);
        player(server, "forum/enter", ServiceEndpoints::forumEnter);
        server.route("forum/board", ServiceEndpoints::forumBoard);
        server.route("service/download_stat", ServiceEndpoints::downloadStat);
    }

    /** A download the game started: counted by package; the answer gives the package's count. */
    private static Reply downloadStat(Request request) {
        if (!TokenEndpoints.isSigned(request)) {
            return TokenEndpoints.unauthorized();
        }
        String pkg = request.param("package");
        if (pkg == null || pkg.isEmpty() || request.param("url") == null || request.param("url").isEmpty()) {
            return Reply.error(400, 1, "package and url are needed");
        }
        JsonObject json = new JsonObject();
        json.addProperty("package", pkg);
        json.addProperty("count", downloads.merge(pkg, 1, Integer::sum));
        return Reply.ok(json.toString());
    }

    private static void player(StubServer server, String path, PlayerEndpoint endpoint) {
        server.route(path, request -> {
            Long player = TokenEndpoints.playerOf(request);
            return player == null ? TokenEndpoints.unauthorized() : endpoint.handle(request, player);
        });
    }

    private static JsonObject data(String name) throws Exception {
        return JsonParser.parseString(StubServer.data("service/" + name)).getAsJsonObject();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    // ---- VIP

    static Reply vipInfo(Request request, long player) {
        JsonObject json = new JsonObject();
        json.addProperty("status", VIP_LEVEL > 0 ? 1 : 0);
        json.addProperty("level", VIP_LEVEL);
        json.addProperty("phone", phones.get(player));
        return Reply.ok(json.toString());
    }

    /** kind=function: the player's privileges; unused: those not used yet; purchase: the plans and what they add. */
    static Reply privileges(Request request, long player) throws Exception {
        JsonObject vip = data("vip.json");
        String kind = String.valueOf(request.param("kind"));
        JsonArray list = new JsonArray();
        for (JsonElement e : vip.getAsJsonArray("privileges")) {
            JsonObject privilege = e.getAsJsonObject();
            boolean has = privilege.get("level").getAsInt() <= VIP_LEVEL;
            boolean used = done.contains(player + "/privilege/" + privilege.get("id").getAsString());
            if (kind.equals("purchase") ? !has : has && !(kind.equals("unused") && used)) {
                list.add(privilege);
            }
        }
        if (!kind.equals("purchase")) {
            return Reply.ok(list.toString());
        }
        JsonObject json = new JsonObject();
        json.add("plans", vip.get("plans"));
        json.add("privileges", list);
        return Reply.ok(json.toString());
    }

    static Reply usePrivilege(Request request, long player) throws Exception {
        String id = request.param("id");
        for (JsonElement e : data("vip.json").getAsJsonArray("privileges")) {
            JsonObject privilege = e.getAsJsonObject();
            if (privilege.get("id").getAsString().equals(id) && privilege.get("level").getAsInt() <= VIP_LEVEL) {
                return done.add(player + "/privilege/" + id) ? Reply.ok(privilege.toString())
                        : Reply.error(409, 409, "privilege " + id + " is used");
            }
        }
        return Reply.error(404, 404, "the player has no privilege " + id);
    }

    /** type=everyday (once a day), upgrade or open (once); each for its VIP level. */
    static Reply given(Request request, long player) throws Exception {
        String type = request.param("type");
        JsonObject given = type == null ? null : data("vip.json").getAsJsonObject("givens").getAsJsonObject(type);
        if (given == null) {
            return Reply.error(400, 400, "no given of type " + type);
        }
        if (given.get("level").getAsInt() > VIP_LEVEL) {
            return Reply.error(403, 403, "the " + type + " given needs VIP level " + given.get("level").getAsInt());
        }
        if (!done.add(player + "/given/" + type + (type.equals("everyday") ? "/" + today() : ""))) {
            return Reply.error(409, 409, "the " + type + " given is received");
        }
        return Reply.ok(given.get("items").toString());
    }

    static Reply purchaseVip(Request request, long player) throws Exception {
        for (JsonElement plan : data("vip.json").getAsJsonArray("plans")) {
            if (plan.getAsJsonObject().get("months").getAsString().equals(request.param("months"))) {
                return Reply.error(402, 402, "the VIP order of " + request.param("months") + " months is not paid");
            }
        }
        return Reply.error(400, 400, "no VIP plan of " + request.param("months") + " months");
    }

    static Reply bindPhone(Request request, long player) {
        String mobile = request.param("mobile");
        if (mobile == null || !mobile.matches("\\+?[0-9]{6,15}")) {
            return Reply.error(400, 400, "not a phone number: " + mobile);
        }
        phones.put(player, mobile);
        return Reply.ok("{\"mobile\":\"" + mobile + "\"}");
    }

    // ---- friends

    /** Keeps the player's best score on the leaderboard, or this one where force is true. */
    static Reply reportScore(Request request, long player) {
        String key = player + "/" + request.param("leaderboard");
        float score = Float.parseFloat(request.param("score"));
        Float old = scores.get(key);
        if (old == null || score > old || "true".equals(request.param("force"))) {
            scores.put(key, score);
        }
        return Reply.ok("{\"score\":" + scores.get(key) + "}");
    }

    /**
     * A page (page from 1, size) of the ranking of the player and the friends who play, by score on the leaderboard
     * (those without one last), then the friends to invite; my_info is the player's own entry.
     */
    static Reply friendLeaderboard(Request request, long player) throws Exception {
        JsonObject contacts = data("contacts.json");
        String board = request.param("leaderboard");
        List<JsonObject> ranked = new ArrayList<JsonObject>();
        List<JsonObject> toInvite = new ArrayList<JsonObject>();
        for (JsonElement e : contacts.getAsJsonArray("friends")) {
            JsonObject friend = e.getAsJsonObject();
            JsonElement score = friend.getAsJsonObject("scores").get(board);
            JsonObject entry = rank(contacts, friend.get("uid").getAsString(), friend.get("nick_name").getAsString(),
                    friend.get("mobile").getAsString(), score == null ? null : score.getAsString(), friend.get("plays").getAsBoolean());
            (friend.get("plays").getAsBoolean() ? ranked : toInvite).add(entry);
        }
        Float own = scores.get(player + "/" + board);
        JsonObject me = rank(contacts, String.valueOf(player), UserEndpoints.profile(player).nickname, phones.get(player),
                own == null ? null : String.valueOf(own.longValue()), true);
        me.addProperty("isSelf", 1);
        ranked.add(me);
        ranked.sort((a, b) -> Long.compare(score(b), score(a)));
        for (int i = 0; i < ranked.size(); i++) {
            ranked.get(i).addProperty("rank", ranked.get(i).has("score") ? i + 1 : 0);
        }
        ranked.addAll(toInvite);
        int size = Math.max(1, Integer.parseInt(request.param("size")));
        int from = (Math.max(1, Integer.parseInt(request.param("page"))) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(ranked.size(), from + size); i++) {
            page.add(ranked.get(i));
        }
        JsonObject json = new JsonObject();
        json.add("list", page);
        json.add("my_info", me);
        return Reply.ok(json.toString());
    }

    private static JsonObject rank(JsonObject contacts, String uid, String name, String mobile, String score, boolean plays) {
        JsonObject entry = new JsonObject();
        entry.addProperty("uid", uid);
        entry.addProperty("isSelf", 0);
        entry.addProperty("rank", 0);
        entry.addProperty("nick_name", name);
        entry.addProperty("mobile", mobile);
        if (score != null) {
            entry.addProperty("score", score);
        }
        entry.addProperty("has_play_game", plays ? 1 : 0);
        entry.addProperty("can_be_invite", plays ? 0 : 1);
        entry.addProperty("download_url", contacts.get("download_url").getAsString());
        entry.addProperty("version", contacts.get("version").getAsString());
        entry.addProperty("from", "contacts");
        return entry;
    }

    private static long score(JsonObject entry) {
        return entry.has("score") ? Long.parseLong(entry.get("score").getAsString()) : Long.MIN_VALUE;
    }

    private static JsonObject friend(String mobile) throws Exception {
        for (JsonElement e : data("contacts.json").getAsJsonArray("friends")) {
            if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** An invitation (the platform sends it) to a friend who does not play yet, once. */
    static Reply invite(Request request, long player) throws Exception {
        JsonObject friend = friend(request.param("mobile"));
        String message = request.param("message");
        if (friend == null) {
            return Reply.error(404, 404, request.param("mobile") + " is not among the player's friends");
        }
        if (friend.get("plays").getAsBoolean()) {
            return Reply.error(409, 409, friend.get("nick_name").getAsString() + " plays already");
        }
        if (message == null || message.trim().isEmpty()) {
            return Reply.error(400, 400, "the invitation has no text");
        }
        if (!done.add(player + "/invite/" + request.param("mobile"))) {
            return Reply.error(409, 409, friend.get("nick_name").getAsString() + " is invited already");
        }
        return Reply.ok("{\"mobile\":\"" + request.param("mobile") + "\"}");
    }

    /** The invitation text for the friend of that phone, under the name given (else the friend's). */
    static Reply inviteTemplate(Request request, long player) throws Exception {
        JsonObject contacts = data("contacts.json");
        JsonObject friend = friend(request.param("mobile"));
        String name = request.param("name");
        if (name == null || name.isEmpty()) {
            name = friend == null ? "" : friend.get("nick_name").getAsString();
        }
        JsonObject json = new JsonObject();
        json.addProperty("mobile", request.param("mobile"));
        json.addProperty("template", String.format(contacts.get("invite_template").getAsString(), name,
                contacts.get("download_url").getAsString()));
        return Reply.ok(json.toString());
    }

    // ---- H5 activities

    /** The activities whose time is now. */
    private static List<JsonObject> openActivities() throws Exception {
        List<JsonObject> open = new ArrayList<JsonObject>();
        for (JsonElement e : data("h5_activities.json").getAsJsonArray("activities")) {
            JsonObject activity = e.getAsJsonObject();
            if (StubServer.isNow(activity)) {
                open.add(activity);
            }
        }
        return open;
    }

    private static JsonObject openActivity(String id) throws Exception {
        for (JsonObject activity : openActivities()) {
            if (activity.get("id").getAsString().equals(id)) {
                return activity;
            }
        }
        return null;
    }

    /** msg: those of the ids (comma-separated) that are open now. */
    static Reply activeInfo(Request request, long player) throws Exception {
        List<String> open = new ArrayList<String>();
        for (String id : String.valueOf(request.param("ids")).split(",")) {
            if (openActivity(id.trim()) != null) {
                open.add(id.trim());
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("msg", String.join(",", open));
        return Reply.ok(json.toString());
    }

    static Reply giftBags(Request request, long player) throws Exception {
        JsonObject json = new JsonObject();
        json.add("gift_bags", data("h5_activities.json").get("gift_bags"));
        return Reply.ok(json.toString());
    }

    static Reply activityList(Request request, long player) throws Exception {
        JsonArray list = new JsonArray();
        for (JsonObject activity : openActivities()) {
            list.add(activity);
        }
        return Reply.ok(list.toString());
    }

    /** The activity's page: its buttons call the app's "skynet" bridge (claim, pay, back). */
    static Reply activityPage(Request request) throws Exception {
        JsonObject activity = openActivity(request.param("id"));
        if (activity == null) {
            return Reply.error(404, 404, "no open activity " + request.param("id"));
        }
        String html = "<html><body><h1>" + activity.get("name").getAsString() + "</h1>"
                + "<button onclick=\"skynet.claim()\">Claim</button>"
                + (activity.has("price") ? "<button onclick=\"skynet.pay()\">Buy</button>" : "")
                + "<button onclick=\"skynet.back()\">Back</button></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The activity's awards, once a player. */
    static Reply claim(Request request, long player) throws Exception {
        JsonObject activity = openActivity(request.param("activity_id"));
        if (activity == null) {
            return Reply.error(404, 404, "no open activity " + request.param("activity_id"));
        }
        if (!done.add(player + "/claim/" + request.param("activity_id"))) {
            return Reply.error(409, 409, "the awards of activity " + request.param("activity_id") + " are claimed");
        }
        return Reply.ok(activity.get("awards").toString());
    }

    /** Counts the player's reports of each type (a sign-in, a log...). */
    static Reply report(Request request, long player) {
        String type = request.param("type");
        if (type == null || type.isEmpty()) {
            return Reply.error(400, 400, "no report type");
        }
        int count = reports.merge(player + "/" + type, 1, Integer::sum);
        return Reply.ok("{\"type\":\"" + type + "\",\"count\":" + count + "}");
    }

    /** GET: the player's data in the activity; POST: its other parameters are added to it. */
    static Reply activityUserInfo(Request request, long player) {
        String id = request.param("activity_id");
        JsonObject data = userData.computeIfAbsent(player + "/" + id, key -> new JsonObject());
        if ("POST".equals(request.method)) {
            synchronized (data) {
                for (Map.Entry<String, String> p : request.params.entrySet()) {
                    if (!p.getKey().equals("activity_id")) {
                        data.addProperty(p.getKey(), p.getValue());
                    }
                }
            }
        }
        return Reply.ok(data.toString());
    }

    // ---- places

    private static double[] position(Request request) {
        try {
            return new double[] { Double.parseDouble(request.param("lat")), Double.parseDouble(request.param("lng")) };
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Metres between two positions (haversine). */
    private static long distance(double[] a, double lat, double lng) {
        double dLat = Math.toRadians(lat - a[0]);
        double dLng = Math.toRadians(lng - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    /** The places and the other players (their last posted position) within radius metres (1000 if none), nearest first. */
    static Reply nearby(Request request, long player) throws Exception {
        double[] at = position(request);
        if (at == null) {
            return Reply.error(400, 400, "lat and lng are needed");
        }
        long radius = request.param("radius") == null ? 1000 : Long.parseLong(request.param("radius"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : data("places.json").getAsJsonArray("places")) {
            found.add(e.getAsJsonObject().deepCopy());
        }
        for (Map.Entry<Long, double[]> other : locations.entrySet()) {
            if (other.getKey() != player) {
                JsonObject entry = new JsonObject();
                entry.addProperty("player", String.valueOf(other.getKey()));
                entry.addProperty("name", UserEndpoints.profile(other.getKey()).nickname);
                entry.addProperty("lat", other.getValue()[0]);
                entry.addProperty("lng", other.getValue()[1]);
                found.add(entry);
            }
        }
        JsonArray list = new JsonArray();
        found.sort((a, b) -> Long.compare(distance(at, a.get("lat").getAsDouble(), a.get("lng").getAsDouble()),
                distance(at, b.get("lat").getAsDouble(), b.get("lng").getAsDouble())));
        for (JsonObject entry : found) {
            long d = distance(at, entry.get("lat").getAsDouble(), entry.get("lng").getAsDouble());
            if (d <= radius) {
                entry.addProperty("distance", d);
                list.add(entry);
            }
        }
        JsonObject json = new JsonObject();
        json.add("nearby", list);
        return Reply.ok(json.toString());
    }

    /** Keeps the player's position; answers it with the nearest place. */
    static Reply geo(Request request, long player) throws Exception {
        double[] at = position(request);
        if (at == null) {
            return Reply.error(400, 400, "lat and lng are needed");
        }
        locations.put(player, at);
        JsonObject json = new JsonObject();
        json.addProperty("lat", at[0]);
        json.addProperty("lng", at[1]);
        long best = Long.MAX_VALUE;
        for (JsonElement e : data("places.json").getAsJsonArray("places")) {
            JsonObject place = e.getAsJsonObject();
            long d = distance(at, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
            if (d < best) {
                best = d;
                json.addProperty("place", place.get("name").getAsString());
                json.addProperty("distance", d);
            }
        }
        return Reply.ok(json.toString());
    }

    // ---- forum

    static Reply forumEnter(Request request, long player) throws Exception {
        JsonObject json = new JsonObject();
        json.addProperty("name", data("forum.json").get("name").getAsString());
        json.addProperty("url", "http://" + request.host + "/forum/board?player=" + player);
        return Reply.ok(json.toString());
    }

    static Reply forumBoard(Request request) throws Exception {
        JsonObject forum = data("forum.json");
        StringBuilder html = new StringBuilder("<html><body><h1>" + forum.get("name").getAsString() + "</h1><ul>");
        for (JsonElement board : forum.getAsJsonArray("boards")) {
            html.append("<li>").append(board.getAsString()).append("</li>");
        }
        html.append("</ul></body></html>");
        return new Reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

}
