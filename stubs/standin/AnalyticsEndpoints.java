/*
 * Stand-in for the analytics servers, part of StubServer: the dlog (v2) log root, where each POST carries one
 * record of '|'-separated values ending in a newline, and the stat tracker (v1), where each form POST to sdk/action
 * is one event, plus the tracker's domain list (stubs/data/analytics/action-sat-domain.dat). It keeps what it
 * receives, in order, for tests to read.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StubServer.Reply;
import standin.StubServer.Request;

public final class AnalyticsEndpoints {
    /** The hosts the dlog SDK sends to (official and sandbox modes). */
    private static final List<String> DLOG_HOSTS = Arrays.asList("actsdk.vendor.example", "sandbox.vendor.example");
    /** The fields every stat event carries. */
    private static final List<String> STAT_FIELDS = Arrays.asList("type", "event_id", "time", "app_key", "channel_id",
            "sdk_version", "udid", "player_id", "data");

    private static final List<List<String>> dlogRecords = new CopyOnWriteArrayList<List<String>>();
    private static final List<Map<String, String>> statEvents = new CopyOnWriteArrayList<Map<String, String>>();

    private AnalyticsEndpoints() {
    }

    static void register(StubServer server) {
        server.route("", AnalyticsEndpoints::dlog);
        server.route("sdk/action", AnalyticsEndpoints::stat);
        server.route("sdk/action-sat-domain.dat", request -> new Reply(200, "text/plain; charset=utf-8",
                StubServer.data("analytics/action-sat-domain.dat").getBytes(StandardCharsets.UTF_8)));
    }

    /** The dlog records received so far, oldest first, each as its columns. */
    public static List<List<String>> dlogRecords() {
        return new ArrayList<List<String>>(dlogRecords);
    }

    /** The stat events received so far, oldest first, each as its fields. */
    public static List<Map<String, String>> statEvents() {
        return new ArrayList<Map<String, String>>(statEvents);
    }

    private static Reply dlog(Request request) {
        if (!DLOG_HOSTS.contains(request.host)) {
            return Reply.error(404, 404, "no such endpoint: /");
        }
        String body = request.bodyText();
        if (!"POST".equals(request.method) || !body.endsWith("\n") || body.indexOf('\n') != body.length() - 1) {
            return Reply.error(400, 400, "one record, one line, per POST");
        }
        dlogRecords.add(Arrays.asList(body.substring(0, body.length() - 1).split("\\|", -1)));
        return new Reply(200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }

    private static Reply stat(Request request) {
        Map<String, String> event = new LinkedHashMap<String, String>();
        for (String field : STAT_FIELDS) {
            if (request.param(field) == null) {
                return Reply.error(400, 400, "missing field " + field);
            }
            event.put(field, request.param(field));
        }
        statEvents.add(event);
        return Reply.ok("{\"ret\":0}");
    }
}
