/*
 * Stand-in for the game platform's game services, part of StubServer: players' feedback (feedback/create) and cloud
 * saves. A save (players/upload_game_archive) keeps the posted bytes under the signing player and the keyname; the
 * archive's link (players/get_game_archive_url) points at players/game_archive on the same host, which serves those
 * bytes back. Requests must be signed by a player's live token; each player sees only their own archives. It keeps
 * everything in memory.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StubServer.Reply;
import standin.StubServer.Request;

public final class GameEndpoints {

    /** A stored archive: its bytes and the id its link names. */
    private static final class Archive {
        final byte[] data;
        final String id = UUID.randomUUID().toString().replace("-", "");

        Archive(byte[] data) {
            this.data = data;
        }
    }

    /** Archives by "player/keyname", and the same by link id. */
    private static final Map<String, Archive> archives = new ConcurrentHashMap<String, Archive>();
    private static final Map<String, Archive> archivesById = new ConcurrentHashMap<String, Archive>();
    private static final List<Map<String, String>> feedback = new CopyOnWriteArrayList<Map<String, String>>();

    private GameEndpoints() {
    }

    static void register(StubServer server) {
        server.route("feedback/create", GameEndpoints::createFeedback);
        server.route("players/upload_game_archive", GameEndpoints::uploadArchive);
        server.route("players/get_game_archive_url", GameEndpoints::archiveUrl);
        server.route("players/game_archive", GameEndpoints::archive);
    }

    /** The feedback received so far, oldest first: its form fields and "player", the player whose token signed it. */
    public static List<Map<String, String>> feedback() {
        return new ArrayList<Map<String, String>>(feedback);
    }

    private static Reply createFeedback(Request request) {
        Long player = TokenEndpoints.playerOf(request);
        if (player == null) {
            return TokenEndpoints.unauthorized();
        }
        String desc = request.param("desc");
        if (!"POST".equals(request.method) || desc == null || desc.trim().isEmpty()) {
            return Reply.error(400, 400, "desc missing");
        }
        Map<String, String> entry = new ConcurrentHashMap<String, String>(request.params);
        entry.put("player", String.valueOf(player));
        feedback.add(entry);
        return Reply.ok("{\"result\":{\"id\":" + feedback.size() + "}}");
    }

    private static Reply uploadArchive(Request request) {
        Long player = TokenEndpoints.playerOf(request);
        if (player == null) {
            return TokenEndpoints.unauthorized();
        }
        String keyname = request.param("keyname");
        if (!"POST".equals(request.method) || keyname == null || keyname.isEmpty()) {
            return Reply.error(400, 400, "keyname missing");
        }
        Archive archive = new Archive(request.body);
        Archive old = archives.put(player + "/" + keyname, archive);
        if (old != null) {
            archivesById.remove(old.id);
        }
        archivesById.put(archive.id, archive);
        return Reply.ok("{\"result\":{\"keyname\":\"" + keyname.replace("\"", "'") + "\",\"size\":" + request.body.length + "}}");
    }

    /** The link of the player's archive under the keyname; an empty one when none is stored. */
    private static Reply archiveUrl(Request request) {
        Long player = TokenEndpoints.playerOf(request);
        if (player == null) {
            return TokenEndpoints.unauthorized();
        }
        Archive archive = archives.get(player + "/" + request.param("keyname"));
        String url = archive == null ? "" : "https://" + request.host + "/players/game_archive?id=" + archive.id;
        return Reply.ok("{\"result\":{\"url\":\"" + url + "\"}}");
    }

    private static Reply archive(Request request) {
        Archive archive = request.param("id") == null ? null : archivesById.get(request.param("id"));
        if (archive == null) {
            return Reply.error(404, 404, "no such archive");
        }
        return new Reply(200, "application/octet-stream", archive.data);
    }
}
