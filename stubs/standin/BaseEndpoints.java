/*
 * Stand-in for the game platform's start-up and config service, part of StubServer: app init (the build's server
 * environment, and whether the build is under review, with the link to the released game), game config, the apk
 * blacklist, charge points and the self-update check. It answers each game (consumer key) from its entry in
 * stubs/data/base/games.json, and only requests that a registered game signed (TokenEndpoints.isSigned).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

import standin.StubServer.Reply;
import standin.StubServer.Request;

public final class BaseEndpoints {

    private BaseEndpoints() {
    }

    static void register(StubServer server) {
        server.route("app/init", BaseEndpoints::appInit);
        server.route("game_config", BaseEndpoints::gameConfig);
        server.route("games/apk_blacklist", BaseEndpoints::apkBlacklist);
        server.route("payments/spec_charge_point", BaseEndpoints::specChargePoint);
        server.route("payments/multi_charge_point", BaseEndpoints::multiChargePoint);
        server.route("games/check_update", BaseEndpoints::checkUpdate);
    }

    /** The entry of the game that the parameter names, when the request is signed; else null. */
    private static JsonObject game(Request request, String keyParam) throws Exception {
        JsonElement game = request.param(keyParam) == null || !TokenEndpoints.isSigned(request) ? null
                : JsonParser.parseString(StubServer.data("base/games.json")).getAsJsonObject().get(request.param(keyParam));
        return game == null ? null : game.getAsJsonObject();
    }

    /** The answer when game() gave null. */
    private static Reply refused(Request request) {
        return TokenEndpoints.isSigned(request) ? Reply.error(404, 404, "unknown game") : TokenEndpoints.unauthorized();
    }

    /** {pf, fake, down_url}: fake when the build's signing certificate (sign) is that of a build under review. */
    static Reply appInit(Request request) throws Exception {
        JsonObject game = game(request, "appkey");
        if (game == null) {
            return refused(request);
        }
        boolean underReview = false;
        for (JsonElement sign : game.getAsJsonArray("builds_under_review")) {
            underReview |= sign.getAsString().equals(request.param("sign"));
        }
        JsonObject answer = new JsonObject();
        answer.add("pf", game.get("pf"));
        answer.addProperty("fake", underReview);
        answer.add("down_url", game.get("down_url"));
        return Reply.ok(answer.toString());
    }

    /** The game's config of the source type asked for. */
    static Reply gameConfig(Request request) throws Exception {
        JsonObject game = game(request, "consumer_key");
        if (game == null) {
            return refused(request);
        }
        JsonElement config = game.getAsJsonObject("game_config").get(String.valueOf(request.param("source_type")));
        return config == null ? Reply.error(404, 404, "no game config of this type") : Reply.ok(config.toString());
    }

    /** {"result": [package names]} */
    static Reply apkBlacklist(Request request) throws Exception {
        JsonObject game = game(request, "consumer_key");
        if (game == null) {
            return refused(request);
        }
        JsonObject answer = new JsonObject();
        answer.add("result", game.get("apk_blacklist"));
        return Reply.ok(answer.toString());
    }

    /** {"result": [charge points]}: those for the SIM card type asked for and for any (0); the one identifier if asked for. */
    static Reply specChargePoint(Request request) throws Exception {
        String sim = request.param("sim_card_type");
        if (sim == null) {
            return Reply.error(400, 400, "sim_card_type missing");
        }
        return chargePoints(request, Arrays.asList("0", sim), request.param("identifier"));
    }

    /** {"result": [charge points]}: for every SIM card type, those of the identifiers asked for (all if none). */
    static Reply multiChargePoint(Request request) throws Exception {
        return chargePoints(request, null, request.param("identifiers"));
    }

    private static Reply chargePoints(Request request, List<String> simTypes, String identifiers) throws Exception {
        JsonObject game = game(request, "consumer_key");
        if (game == null) {
            return refused(request);
        }
        List<String> wanted = identifiers == null ? null : Arrays.asList(identifiers.split(","));
        JsonArray result = new JsonArray();
        for (JsonElement element : game.getAsJsonArray("charge_points")) {
            JsonObject point = element.getAsJsonObject();
            if ((simTypes == null || simTypes.contains(point.get("sim_card_type").getAsString()))
                    && (wanted == null || wanted.contains(point.get("identifier").getAsString()))) {
                result.add(point);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return Reply.ok(answer.toString());
    }

    /** The game's latest build, whether it is newer than the client's (version_code), and its download link. */
    static Reply checkUpdate(Request request) throws Exception {
        JsonObject game = game(request, "consumer_key");
        if (game == null) {
            return refused(request);
        }
        String versionCode = request.param("version_code");
        if (versionCode == null || !versionCode.matches("\\d+")) {
            return Reply.error(400, 400, "version_code missing");
        }
        JsonObject answer = game.getAsJsonObject("latest").deepCopy();
        answer.addProperty("update", answer.get("version_code").getAsLong() > Long.parseLong(versionCode));
        answer.add("down_url", game.get("down_url"));
        return Reply.ok(answer.toString());
    }
}
