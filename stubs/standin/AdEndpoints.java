/*
 * The ad servers' part of the stand-in server: the video (api.adplatform.example) and interstitial (api.adnet.example)
 * SDKs' config, read per app key from stubs/data/ads/<server>.json, and their analytics (stat.adplatform.example,
 * stat.adnet.example), whose records it keeps.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdEndpoints {

    /** The number of fields of an analytics record (one line, fields separated by '|'). */
    public static final int RECORD_FIELDS = 19;
    /** Field positions in a record. */
    public static final int FIELD_APPKEY = 2;
    public static final int FIELD_CHANNEL = 3;
    public static final int FIELD_EVENT = 4;
    public static final int FIELD_BLOCK = 13;
    public static final int FIELD_PLATFORM = 17;

    /** Each record kept, with the host it was posted to in front. */
    private static final List<String[]> RECORDS = new CopyOnWriteArrayList<String[]>();

    private AdEndpoints() {
    }

    static void register(StubServer server) {
        server.route("VideoAds/getGlobalConfig", new StubServer.Endpoint() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) throws Exception {
                return config(request, "global");
            }
        });
        server.route("VideoAds/getPicAdList", new StubServer.Endpoint() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) throws Exception {
                return config(request, "blocks");
            }
        });
        server.route("stat", new StubServer.Endpoint() {
            @Override
            public StubServer.Reply handle(StubServer.Request request) {
                String[] fields = request.bodyText().split("\\|", -1);
                if (fields.length != RECORD_FIELDS) {
                    return StubServer.Reply.error(400, 400, "a record has " + RECORD_FIELDS + " fields, not " + fields.length);
                }
                String[] kept = new String[RECORD_FIELDS + 1];
                kept[0] = request.host;
                System.arraycopy(fields, 0, kept, 1, RECORD_FIELDS);
                RECORDS.add(kept);
                return StubServer.Reply.ok("{\"code\":0}");
            }
        });
    }

    /** The analytics records posted to the host so far, oldest first. */
    public static List<String[]> records(String host) {
        List<String[]> list = new ArrayList<String[]>();
        for (String[] kept : RECORDS) {
            if (host.equals(kept[0])) {
                list.add(Arrays.copyOfRange(kept, 1, kept.length));
            }
        }
        return list;
    }

    /** One part of the config of the app key: its server is told by the host asked, api.<server>.example. */
    private static StubServer.Reply config(StubServer.Request request, String part) throws Exception {
        String host = request.host == null ? "" : request.host;
        String server = host.replaceFirst("^(dev\\.|test\\.|sanbox\\.)?api\\.", "").replaceFirst("\\.example$", "");
        if (!StubServer.dataFile("ads/" + server + ".json").isFile()) {
            return StubServer.Reply.error(404, 404, "no ad server at " + host);
        }
        JsonObject apps = JsonParser.parseString(StubServer.data("ads/" + server + ".json")).getAsJsonObject();
        String appkey = request.param("appkey");
        JsonElement app = appkey == null ? null : apps.get(appkey);
        if (app == null) {
            return StubServer.Reply.error(404, 1001, "unknown appkey: " + appkey);
        }
        return StubServer.Reply.ok(app.getAsJsonObject().get(part).toString());
    }
}
