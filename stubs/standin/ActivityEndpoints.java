/*
 * The game platform's activity and notice servers, part of the stand-in server. The operator activities of each
 * channel come from stubs/data/activity/activities.json and the game's notices from notices.json; only those whose
 * time (start_time to end_time) is now are served. It keeps in memory what the players post: their sign-ups to an
 * activity (name and phone) and their best score on each of its leaderboards, from which it answers the activity
 * info, the rewards a player has earned and the leaderboard page. The player of a request is the one whose token
 * signed it (TokenEndpoints.playerOf); activity lists and notices need only a signed request.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import standin.StubServer.Reply;
import standin.StubServer.Request;

public final class ActivityEndpoints {

    /** Sign-ups, by activity id and player: {name, phone}. */
    private static final Map<String, String[]> signUps = new ConcurrentHashMap<String, String[]>();
    /** Best scores, by activity id, leaderboard and player. */
    private static final Map<String, Float> bestScores = new ConcurrentHashMap<String, Float>();

    private ActivityEndpoints() {
    }

    static void register(StubServer server) {
        server.route("v2/sdk_activity", ActivityEndpoints::activityInfo);
        server.route("sdk_activity_info", ActivityEndpoints::signUp);
        server.route("v2/highscores/create", ActivityEndpoints::score);
        server.route("activity_v2/list", ActivityEndpoints::list);
        server.route("activity_v2/check_reward_get", ActivityEndpoints::rewards);
        server.route("activity_v2/rank", ActivityEndpoints::rankPage);
        server.route("casual_notice/list", ActivityEndpoints::notices);
    }

    /** The channel's current activity with the player's sign-up, or {} when the channel has none. */
    static Reply activityInfo(Request request) throws Exception {
        Long player = TokenEndpoints.playerOf(request);
        if (player == null) {
            return TokenEndpoints.unauthorized();
        }
        List<JsonObject> live = live("activity/activities.json", request.param("channel_id"));
        JsonObject info = new JsonObject();
        if (!live.isEmpty()) {
            JsonObject activity = live.get(0);
            for (String field : new String[] { "activity_id", "content", "update_info", "leaderboard_url" }) {
                info.add(field, activity.get(field));
            }
            String[] signUp = signUps.get(activity.get("activity_id").getAsString() + "/" + player);
            info.addProperty("name", signUp == null ? "" : signUp[0]);
            info.addProperty("phone_number", signUp == null ? "" : signUp[1]);
        }
        return Reply.ok(info.toString());
    }

    /** Signs the player up to the activity; again only where its update_info is 1. */
    static Reply signUp(Request request) throws Exception {
        Long player = TokenEndpoints.playerOf(request);
        if (player == null) {
            return TokenEndpoints.unauthorized();
        }
        JsonObject activity = activity(request.param("activity_id"), request.param("channel_id"));
        String name = request.param("name");
        String phone = request.param("phone_number");
        if (activity == null) {
            return Reply.error(404, 404, "no such activity: " + request.param("activity_id"));
        }
        if (name == null || name.isEmpty() || phone == null || phone.isEmpty()) {
            return Reply.error(400, 400, "name and phone_number are needed");
        }
        String key = request.param("activity_id") + "/" + player;
        if (activity.get("update_info").getAsInt() == 2 && signUps.containsKey(key)) {
            return Reply.error(403, 403, "already signed up");
        }
        signUps.put(key, new String[] { name, phone });
        return Reply.ok("{}");
    }

    /** Keeps the signed-up player's score on the activity's leaderboard when it beats the best so far. */
    static Reply score(Request request) throws Exception {
        Long player = TokenEndpoints.playerOf(request);
        if (player == null) {
            return TokenEndpoints.unauthorized();
        }
        String activityId = request.param("activity_id");
        if (activity(activityId, request.param("channel_id")) == null) {
            return Reply.error(404, 404, "no such activity: " + activityId);
        }
        if (!signUps.containsKey(activityId + "/" + player)) {
            return Reply.error(403, 403, "not signed up");
        }
        float score = Float.parseFloat(request.param("score"));
        String key = activityId + "/" + request.param("identifier") + "/" + player;
        Float best = bestScores.merge(key, score, Math::max);
        return Reply.ok("{\"identifier\":\"" + request.param("identifier") + "\",\"score\":" + best + "}");
    }

    /** The channel's activities of the show type, or (action=notice) their notices, in {"result":[...]}. */
    static Reply list(Request request) throws Exception {
        if (!TokenEndpoints.isSigned(request)) {
            return TokenEndpoints.unauthorized();
        }
        JsonArray result = new JsonArray();
        for (JsonObject activity : live("activity/activities.json", request.param("channel_id"))) {
            if (!activity.get("show_type").getAsString().equals(request.param("show_type"))) {
                continue;
            }
            JsonObject item = new JsonObject();
            String[] fields = "notice".equals(request.param("action")) ? new String[] { "activity_id", "name", "notice" }
                    : new String[] { "activity_id", "name", "content", "show_type", "start_time", "end_time", "leaderboard_url" };
            for (String field : fields) {
                item.add(field, activity.get(field));
            }
            result.add(item);
        }
        return result(result);
    }

    /** The activity's rewards, each with whether the player's best score has earned it. */
    static Reply rewards(Request request) throws Exception {
        Long player = TokenEndpoints.playerOf(request);
        if (player == null) {
            return TokenEndpoints.unauthorized();
        }
        JsonObject activity = activity(request.param("act_id"), request.param("channel_id"));
        if (activity == null) {
            return Reply.error(404, 404, "no such activity: " + request.param("act_id"));
        }
        float best = 0;
        for (Map.Entry<String, Float> score : bestScores.entrySet()) {
            if (score.getKey().startsWith(request.param("act_id") + "/") && score.getKey().endsWith("/" + player)) {
                best = Math.max(best, score.getValue());
            }
        }
        JsonArray result = new JsonArray();
        for (JsonElement reward : activity.getAsJsonArray("rewards")) {
            JsonObject item = reward.getAsJsonObject().deepCopy();
            item.addProperty("got", best >= item.get("score").getAsFloat());
            result.add(item);
        }
        return result(result);
    }

    /** The leaderboards of the activity as an HTML page: signed-up name and best score, best first. */
    static Reply rankPage(Request request) {
        String activityId = request.param("activity_id");
        Map<String, List<String>> boards = new TreeMap<String, List<String>>();
        List<Map.Entry<String, Float>> scores = new ArrayList<Map.Entry<String, Float>>(bestScores.entrySet());
        scores.sort((a, b) -> Float.compare(b.getValue(), a.getValue()));
        for (Map.Entry<String, Float> score : scores) {
            String[] key = score.getKey().split("/");
            if (key[0].equals(activityId)) {
                String[] signUp = signUps.get(activityId + "/" + key[2]);
                boards.computeIfAbsent(key[1], b -> new ArrayList<String>())
                        .add("<tr><td>" + (signUp == null ? key[2] : signUp[0]) + "</td><td>" + score.getValue() + "</td></tr>");
            }
        }
        StringBuilder html = new StringBuilder("<html><body>");
        for (Map.Entry<String, List<String>> board : boards.entrySet()) {
            html.append("<h3>").append(board.getKey()).append("</h3><table>").append(String.join("", board.getValue())).append("</table>");
        }
        return new Reply(200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The channel's notices of now, in {"result":[...]}. */
    static Reply notices(Request request) throws Exception {
        if (!TokenEndpoints.isSigned(request)) {
            return TokenEndpoints.unauthorized();
        }
        JsonArray result = new JsonArray();
        for (JsonObject notice : live("activity/notices.json", request.param("channel_id"))) {
            JsonObject item = notice.deepCopy();
            item.remove("channel_id");
            result.add(item);
        }
        return result(result);
    }

    private static Reply result(JsonArray result) {
        JsonObject body = new JsonObject();
        body.add("result", result);
        return Reply.ok(body.toString());
    }

    /** The activity of the channel with that id, live or not; null when there is none. */
    private static JsonObject activity(String activityId, String channel) throws Exception {
        for (JsonElement e : JsonParser.parseString(StubServer.data("activity/activities.json")).getAsJsonArray()) {
            JsonObject activity = e.getAsJsonObject();
            if (activity.get("activity_id").getAsString().equals(activityId)
                    && activity.get("channel_id").getAsString().equals(channel)) {
                return activity;
            }
        }
        return null;
    }

    /** The entries of the data file for the channel whose time is now, in the file's order. */
    private static List<JsonObject> live(String file, String channel) throws Exception {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : JsonParser.parseString(StubServer.data(file)).getAsJsonArray()) {
            JsonObject entry = e.getAsJsonObject();
            if (entry.get("channel_id").getAsString().equals(channel) && StubServer.isNow(entry)) {
                list.add(entry);
            }
        }
        return list;
    }
}
