package com.calbedex.track;

import android.content.Context;
import android.util.Log;

import com.calbedex.track.config.SettingsStore;
import com.calbedex.track.config.TrackConfig;
import com.dornero.android.report.SkynetReport;
import com.s1.lib.utils.UdidUtil;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stat tracker (v1): numbered action and error events, session start, register and the app's resume and
 * pause. Each event is one form POST to {@link TrackConfig#statServerUrl} + {@value #EVENT_PATH}, sent in order on
 * one background thread, with the fields type, event_id, time (ms), app_key, channel_id, sdk_version, udid,
 * player_id and data (the event's values as a JSON object). A failed send is kept by {@link SkynetReport}.
 * Events before {@link #initApi} are dropped.
 */
public final class CalbeDexAPI {
    static final String EVENT_PATH = "sdk/action";
    /**
     * One thread sends every event, so events go out in the order they were reported. A slow send
     * delays all later ones.
     */
    private static final ExecutorService sSender = Executors.newSingleThreadExecutor();

    /** Set last by {@link #initApi}: no event is sent before. */
    private static volatile Context sContext;
    private static String sAppKey;
    private static String sChannelId;
    private static String sSdkVersion;
    private static String sUdid;

    private CalbeDexAPI() {
    }

    /**
     * sContext is written last so that once isReady sees it, the plain fields set above are
     * already visible. Its write is volatile. TrackConfig.init runs before any event reads
     * statServerUrl.
     */
    public static synchronized void initApi(Context context, String appKey, String channelId, String sdkVersion) {
        Context app = context.getApplicationContext();
        TrackConfig.init(app);
        sAppKey = appKey;
        sChannelId = channelId;
        sSdkVersion = sdkVersion;
        sUdid = UdidUtil.getUdid(app);
        sContext = app;
    }

    public static void onActionReportEvent(Integer actionId) {
        onActionReportEvent(actionId, null);
    }

    public static void onActionReportEvent(Integer actionId, Map<String, Object> data) {
        report("action", actionId, data);
    }

    /** An error text as error 9010, its first 500 characters under "error_detail". */
    public static void onErrorReportEvent(String message) {
        Map<String, Object> data = new HashMap<String, Object>();
        // A null message throws here. A 1200-character message is sent as its first 500
        // characters.
        data.put("error_detail", message.length() > 500 ? message.substring(0, 500) : message);
        onErrorReportEvent(9010, data);
    }

    public static void onErrorReportEvent(Integer errorId, Map<String, Object> data) {
        report("error", errorId, data);
    }

    /** The player's session starts; the player's id goes with every later event. */
    public static void onSessionStartEvent(Integer playerId) {
        // Before initApi neither the event nor the player id is kept. A null id is saved as the
        // text "null".
        if (setPlayer(playerId)) {
            report("session_start", null, null);
        }
    }

    /** The player has registered; the player's id goes with every later event. */
    public static void onRegisterEvent(Integer playerId) {
        if (setPlayer(playerId)) {
            report("register", null, null);
        }
    }

    public static void onResume() {
        if (isReady()) {
            // The resume time is saved in preferences, so a pause after a process restart still
            // finds it.
            SettingsStore.setResumeTime(System.currentTimeMillis());
            report("resume", null, null);
        }
    }

    /** The app is paused; the data tells how long (ms) it ran since it was resumed. */
    public static void onPause() {
        if (isReady()) {
            long resumed = SettingsStore.getResumeTime();
            SettingsStore.setResumeTime(0);
            Map<String, Object> data = new HashMap<String, Object>();
            // With no resume since the last pause, duration is 0. Resumed at 10000 and paused at
            // 12500 gives 2500.
            data.put("duration", resumed == 0 ? 0 : System.currentTimeMillis() - resumed);
            report("pause", null, data);
        }
    }

    private static boolean isReady() {
        if (sContext == null) {
            Log.e(TrackConfig.logTag, " init CalbeDexAPI error !!! ");
            return false;
        }
        return true;
    }

    private static boolean setPlayer(Integer playerId) {
        if (!isReady()) {
            return false;
        }
        SettingsStore.setPlayerId(String.valueOf(playerId));
        return true;
    }

    private static void report(String type, Integer eventId, Map<String, Object> data) {
        if (!isReady()) {
            return;
        }
        LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("type", type);
        // Session, register, resume and pause events carry no id and send an empty event_id.
        fields.put("event_id", eventId == null ? "" : eventId.toString());
        fields.put("time", String.valueOf(System.currentTimeMillis()));
        fields.put("app_key", sAppKey);
        fields.put("channel_id", sChannelId);
        fields.put("sdk_version", sSdkVersion);
        fields.put("udid", sUdid);
        // Read at report time: empty until a session or register has saved a player.
        fields.put("player_id", SettingsStore.getPlayerId());
        fields.put("data", data == null ? "{}" : new JSONObject(data).toString());
        // The body and URL are fixed now, on the caller's thread. A server URL changed later does
        // not affect events already queued.
        final String body = encode(fields);
        final String url = TrackConfig.statServerUrl + EVENT_PATH;
        sSender.execute(new Runnable() {
            @Override
            public void run() {
                send(url, body);
            }
        });
    }

    /**
     * Null values become empty. Values are URL-encoded as UTF-8 and keys are not. The result looks
     * like "type=action&event_id=12&...".
     */
    private static String encode(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                String value = field.getValue() == null ? "" : field.getValue();
                sb.append(sb.length() == 0 ? "" : "&").append(field.getKey()).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not reached.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static void send(String url, String body) {
        // This runs on the sender thread. A failed send goes to SkynetReport with the same method,
        // URL and body.
        if (!SkynetReport.send("POST", url, body)) {
            Log.e(TrackConfig.logTag, "send failed, kept: " + body);
            SkynetReport.submitReportTask(sContext, "POST", url, body);
        } else if (TrackConfig.logEnabled) {
            Log.i(TrackConfig.logTag, "sent " + body);
        }
    }
}
