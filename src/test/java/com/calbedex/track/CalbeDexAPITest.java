/*
 * Robolectric tests of CalbeDexAPI's stat events as they reach AnalyticsEndpoints: action, error,
 * register, session start, resume and pause events with their common fields, the load of the stat
 * domain list at init, and the drop of events sent before init. Each test resets TestEnv and
 * initializes the API with a fixed key, channel and SDK version. awaitEvent then polls only the
 * events recorded after the count taken in setUp, so events from earlier tests cannot satisfy a
 * wait.
 */
package com.calbedex.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calbedex.track.config.TrackConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.AnalyticsEndpoints;
import standin.StubServer;
import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class CalbeDexAPITest {
    private Context context;
    /** How many stat events the stand-in had before this test (others' tests send some too). */
    private static int before;

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
        // Taken before initApi, so the slice in awaitEvent starts at this test's first event.
        before = AnalyticsEndpoints.statEvents().size();
        context = RuntimeEnvironment.getApplication();
        CalbeDexAPI.initApi(context, "key-v1", "ch-v1", "2.0.1");
    }

    /** Waits for the stat event of this type and id (player events: of this player) sent since the test began. */
    private static Map<String, String> awaitEvent(final String type, final String id) throws Exception {
        // A one-element array, since the lambda can only write through an effectively final
        // holder.
        final Map<String, String>[] found = new Map[1];
        TestEnv.idleUntil(() -> {
            List<Map<String, String>> events = AnalyticsEndpoints.statEvents();
            for (Map<String, String> event : events.subList(before, events.size())) {
                // Player events carry an empty event_id, so the match falls back to player_id; a
                // register event for player 4401 matches id "4401".
                String key = event.get("event_id").isEmpty() ? event.get("player_id") : event.get("event_id");
                if (event.get("type").equals(type) && key.equals(id)) {
                    found[0] = event;
                    return true;
                }
            }
            return false;
        }, 5000);
        return found[0];
    }

    @Test
    public void actionEventsArriveWithTheirIdsAndData() throws Exception {
        // as SnsPlugin and AppBlacklistChecker call it, then as Skynet.onActionReportEvent does with data
        CalbeDexAPI.onActionReportEvent(Integer.valueOf(160055));
        // The int overload, next to the boxed Integer call above; both must yield an action record
        // under their id.
        CalbeDexAPI.onActionReportEvent(9030);
        CalbeDexAPI.onActionReportEvent(170041, Collections.<String, Object>singletonMap("level", 12));
        Map<String, String> sns = awaitEvent("action", "160055");
        assertEquals("key-v1", sns.get("app_key"));
        assertEquals("ch-v1", sns.get("channel_id"));
        assertEquals("2.0.1", sns.get("sdk_version"));
        assertFalse(sns.get("udid").isEmpty());
        // An event sent without a data map arrives with an empty JSON object as data.
        assertEquals("{}", sns.get("data"));
        awaitEvent("action", "9030");
        assertEquals(12, new JSONObject(awaitEvent("action", "170041").get("data")).getInt("level"));
    }

    @Test
    public void errorTextIsSentAsError9010CutTo500() throws Exception {
        // Grows the text to 1200 characters so the cut is visible: only its first 500 characters
        // may reach error_detail.
        StringBuilder text = new StringBuilder("E1200:");
        while (text.length() < 1200) {
            text.append('x');
        }
        CalbeDexAPI.onErrorReportEvent(text.toString());
        Map<String, String> error = awaitEvent("error", "9010");
        String detail = new JSONObject(error.get("data")).getString("error_detail");
        assertEquals(text.substring(0, 500), detail);
    }

    @Test
    public void sessionStartAndRegisterNameThePlayerOfLaterEvents() throws Exception {
        CalbeDexAPI.onRegisterEvent(Integer.valueOf("4401"));
        awaitEvent("register", "4401");
        CalbeDexAPI.onSessionStartEvent(4402);
        awaitEvent("session_start", "4402");
        CalbeDexAPI.onActionReportEvent(120005);
        // The action takes the player of the latest session start, 4402, not the earlier register
        // 4401.
        assertEquals("4402", awaitEvent("action", "120005").get("player_id"));
    }

    @Test
    public void pauseTellsHowLongTheAppRanSinceResume() throws Exception {
        CalbeDexAPI.onSessionStartEvent(4501);
        CalbeDexAPI.onResume();
        // 60 ms between resume and pause puts a floor under duration; the 5000 ms cap rejects a
        // duration not measured from this resume.
        Thread.sleep(60);
        CalbeDexAPI.onPause();
        awaitEvent("resume", "4501");
        long duration = new JSONObject(awaitEvent("pause", "4501").get("data")).getLong("duration");
        assertTrue(duration >= 60 && duration < 5000);
    }

    @Test
    public void initLoadsTheStatDomainList() throws Exception {
        final StubServer server = TestEnv.setUp();
        // Counts the earlier fetches of the domain file, so a fetch caused by this second initApi
        // can be told apart.
        final int loads = server.received("sdk/action-sat-domain.dat").size();
        CalbeDexAPI.initApi(context, "key-v1", "ch-v1", "2.0.1");
        TestEnv.idleUntil(() -> server.received("sdk/action-sat-domain.dat").size() > loads, 5000);
        // The expected stat server is the first line of the domain file the server hands out.
        String first = StubServer.data("analytics/action-sat-domain.dat").split("\n")[0];
        TestEnv.idleUntil(() -> TrackConfig.statServerUrl.equals(first), 5000);
    }

    @Test
    public void eventsBeforeInitAreDropped() throws Exception {
        // Clearing the static context puts the API back in its state before any init.
        ReflectionHelpers.setStaticField(CalbeDexAPI.class, "sContext", null);
        // A local count, shadowing the field, taken after setUp's init.
        int before = AnalyticsEndpoints.statEvents().size();
        CalbeDexAPI.onActionReportEvent(160099);
        CalbeDexAPI.onSessionStartEvent(4601);
        CalbeDexAPI.onResume();
        CalbeDexAPI.onPause();
        // A fixed wait, since the absence of events cannot be polled for.
        TestEnv.idleFor(300);
        assertEquals(before, AnalyticsEndpoints.statEvents().size());
    }
}
