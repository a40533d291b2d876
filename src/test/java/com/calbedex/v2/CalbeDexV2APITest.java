/*
 * Robolectric tests of CalbeDexV2API's log records as AnalyticsEndpoints.dlogRecords splits them
 * into columns. They cover the DeviceStart record sent at init, the columns of each event type in
 * order, raw map logs, the StatService call made for custom events, the drop of events before
 * init, the keeping and resending of a record that failed to send, and crash records from the
 * default uncaught exception handler. Records other than raw maps begin with the log name, a time
 * and a common head, HEAD columns in all, followed by the event's own fields. awaitRecord polls
 * for a record by log name and a marker column, while arrived looks once without waiting.
 */
package com.calbedex.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.calbedex.v2.utils.DlogSdkResourceLoader;
import com.calbedex.v2.vo.CustomEventVo;
import com.calbedex.v2.vo.ItemMoneyVo;
import com.calbedex.v2.vo.ItemVo;
import com.calbedex.v2.vo.MoneyVo;
import com.calbedex.v2.vo.PlayerExpVo;
import com.calbedex.v2.vo.RequestVo;
import com.calbedex.v2.vo.RoleVo;
import com.calbedex.v2.vo.RoundVo;
import com.calbedex.v2.vo.SnsVo;
import com.s1.lib.utils.DeviceUtil;
import com.tencent.stat.StatService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import standin.AnalyticsEndpoints;
import standin.StubServer;
import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class CalbeDexV2APITest {
    /** Columns before the player ids: log name, event time and the head of InitParamHandler. */
    private static final int HEAD = 13;

    private Context context;

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
        context = RuntimeEnvironment.getApplication();
        CalbeDexV2API.initApi(context, "app-v2", "key-v2", "ch-v2", "dev-v2", "3.1");
    }

    /** Waits for the record of this log whose columns hold the marker, and gives its columns. */
    private static List<String> awaitRecord(final String logName, final String marker) throws Exception {
        // The lambda can only fill a final holder, hence the one-element array.
        final List<String>[] found = new List[1];
        TestEnv.idleUntil(() -> {
            for (List<String> record : AnalyticsEndpoints.dlogRecords()) {
                // A record matches on its log name plus any column equal to the marker, so each
                // marker must be unique within the test; user ids such as u-reg serve as markers.
                if (record.get(0).equals(logName) && record.contains(marker)) {
                    found[0] = record;
                    return true;
                }
            }
            return false;
        }, 5000);
        return found[0];
    }

    private static boolean arrived(String marker) {
        for (List<String> record : AnalyticsEndpoints.dlogRecords()) {
            if (record.contains(marker)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the two ids that every event record below carries as its first columns after the head,
     * user then game.
     */
    private static <T extends RequestVo> T ids(T vo, String user) {
        vo.setvUsersid(user);
        vo.setvGameId("g1");
        return vo;
    }

    @Test
    public void initSendsTheDeviceStartRecordWithTheHead() throws Exception {
        CalbeDexV2API.initApi(context, "app-start", "key-start", "ch-start", "dev-start", "3.2");
        List<String> record = awaitRecord("DeviceStart", "app-start");
        // DeviceStart holds the head alone: 13 columns and no event fields.
        assertEquals(HEAD, record.size());
        // Column 1 is the event time in the form yyyy-MM-dd HH:mm:ss.
        assertTrue(record.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Columns 2 to 6 are the five init arguments in order, and columns 7 to 10 are platform,
        // OS release, brand and model; column 11 is not checked, and column 12 is the network
        // type.
        assertEquals(Arrays.asList("app-start", "key-start", "ch-start", "dev-start", "3.2", "android",
                Build.VERSION.RELEASE, Build.BRAND, Build.MODEL), record.subList(2, 11));
        assertEquals(DeviceUtil.getNetworkType(context), record.get(12));
    }

    @Test
    public void deprecatedInitKeepsKeyAndChannelInTheirColumns() throws Exception {
        // The two-argument init has no app id, so column 2 is empty while key and channel still
        // fill columns 3 and 4.
        CalbeDexV2API.initApi(context, "key-old", "ch-old");
        List<String> record = awaitRecord("DeviceStart", "key-old");
        assertEquals(Arrays.asList("", "key-old", "ch-old"), record.subList(2, 5));
        // no device id given: the device's udid
        assertFalse(record.get(5).isEmpty());
        // Catches the arguments shifting by one column, which would put the channel where the
        // device id belongs.
        assertNotEquals("ch-old", record.get(5));
    }

    @Test
    public void eachEventArrivesWithItsFieldsInOrder() throws Exception {
        CalbeDexV2API.PlayerRegister(ids(new RequestVo(), "u-reg"));
        CalbeDexV2API.PlayerLogin(ids(new RequestVo(), "u-in"));
        CalbeDexV2API.PlayerLogout(ids(new RequestVo(), "u-out"));
        CalbeDexV2API.EnterCompletedFlow(ids(new RequestVo(), "u-enter"));
        MoneyVo money = ids(new MoneyVo(), "u-money");
        money.setiMoneyType(2);
        money.setiMoney(300);
        money.setiAddOrReduce(1);
        money.setvReason("shop");
        CalbeDexV2API.MoneyFlow(money);
        ItemVo item = ids(new ItemVo(), "u-item");
        item.setvItemId("sword");
        item.setiItemType(3);
        item.setiCount(2);
        item.setvReason("drop");
        CalbeDexV2API.ItemFlow(item);
        ItemMoneyVo trade = ids(new ItemMoneyVo(), "u-trade");
        trade.setvItemId("shield");
        trade.setiItemType(4);
        trade.setiCount(1);
        trade.setiMoneyType(2);
        trade.setiMoney(50);
        CalbeDexV2API.ItemMoneyFlow(trade);
        PlayerExpVo exp = ids(new PlayerExpVo(), "u-exp");
        exp.setiExpChange(120);
        exp.setiBeforeLevel(4);
        exp.setiAfterLevel(5);
        exp.setvReason("quest");
        CalbeDexV2API.PlayerExpFlow(exp);
        SnsVo sns = ids(new SnsVo(), "u-sns");
        sns.setiSnsType(1);
        sns.setvAcceptorId("friend-9");
        sns.setiCount(3);
        CalbeDexV2API.SnsFlow(sns);
        RoundVo round = ids(new RoundVo(), "u-round");
        round.setvBattleId("b-7");
        round.setiBattleType(2);
        round.setiRoundScore(880);
        round.setiRoundTime(95);
        round.setiResult(1);
        CalbeDexV2API.RoundFlow(round);
        RoleVo role = ids(new RoleVo(), "u-role");
        role.setvRoleId("r-1");
        role.setvRoleName("Lantern");
        role.setvRoleJob("mage");
        CalbeDexV2API.RoleFlow(role);
        CustomEventVo custom = ids(new CustomEventVo(), "u-custom");
        custom.setEventId("event_id_custom");
        custom.setEventParam("url_suffix");
        custom.setEventParamValue("/v1/user/info");
        custom.setExtStr1("/v1/user/info");
        CalbeDexV2API.CustomEventFlow(custom);
        CalbeDexV2API.LoadingCompleted(2345);
        LinkedHashMap<String, Object> raw = new LinkedHashMap<String, Object>();
        raw.put("kind", "raw-log");
        raw.put("n", 7);
        raw.put("none", null);
        CalbeDexV2API.MutableFlow(raw);

        // Each row holds the log name, then the expected columns from HEAD on; e[1] is the user
        // id, which doubles as the marker. Fields left unset come out as 0, as in ItemFlow and
        // ItemMoneyFlow.
        String[][] expected = {
                {"PlayerRegister", "u-reg", "g1"},
                {"PlayerLogin", "u-in", "g1"},
                {"PlayerLogout", "u-out", "g1"},
                {"EnterCompletedFlow", "u-enter", "g1"},
                {"MoneyFlow", "u-money", "g1", "2", "300", "1", "shop"},
                {"ItemFlow", "u-item", "g1", "sword", "3", "2", "0", "drop"},
                {"ItemMoneyFlow", "u-trade", "g1", "shield", "4", "1", "2", "50", "0"},
                {"PlayerExpFlow", "u-exp", "g1", "120", "4", "5", "quest"},
                {"SnsFlow", "u-sns", "g1", "1", "friend-9", "3"},
                {"RoundFlow", "u-round", "g1", "b-7", "2", "880", "95", "1"},
                {"RoleFlow", "u-role", "g1", "r-1", "Lantern", "mage"},
                {"CustomEventFlow", "u-custom", "g1", "event_id_custom", "url_suffix", "/v1/user/info", "/v1/user/info"},
        };
        for (String[] e : expected) {
            List<String> record = awaitRecord(e[0], e[1]);
            // Column 2 is the app id of setUp's init, so the head follows the latest init.
            assertEquals("app-v2", record.get(2));
            assertEquals(Arrays.asList(e).subList(1, e.length), record.subList(HEAD, record.size()));
        }
        List<String> loading = awaitRecord("LoadingCompleted", "2345");
        // LoadingCompleted adds a single column after the head, the 2345 passed in.
        assertEquals(HEAD + 1, loading.size());
        // a raw map is sent as it is: its values only, null as empty
        assertEquals(Arrays.asList("raw-log", "7", ""), awaitRecord("raw-log", "7"));
        // A custom event is also passed to StatService as its event id with a one-entry map from
        // param to param value.
        assertTrue(StatService.calls.contains("trackCustomKVEvent event_id_custom {url_suffix=/v1/user/info}"));
    }

    @Test
    public void customEventWithNullKeyAndValueIsStillSent() throws Exception {
        CustomEventVo custom = ids(new CustomEventVo(), "u-null");
        custom.setEventId("event_null");
        CalbeDexV2API.CustomEventFlow(custom);
        List<String> record = awaitRecord("CustomEventFlow", "u-null");
        // After the user and game ids come the event id and three empty columns: the null param,
        // value and extra string are each sent as empty.
        assertEquals(Arrays.asList("event_null", "", "", ""), record.subList(HEAD + 2, record.size()));
        assertTrue(StatService.calls.contains("trackCustomKVEvent event_null {=}"));
    }

    @Test
    public void eventsBeforeInitAreDropped() throws Exception {
        // as before the first initApi: no init, no context, no resource loader
        ReflectionHelpers.setStaticField(CalbeDexV2API.class, "mInitSuccess", false);
        // Together with the init flag, clearing these gives the state before the first initApi.
        ReflectionHelpers.setStaticField(CalbeDexV2API.class, "mApplicationContext", null);
        ReflectionHelpers.setStaticField(DlogSdkResourceLoader.class, "sLoader", null);
        // Counted beforehand to show that no StatService call is made either.
        int mtaCalls = StatService.calls.size();
        CalbeDexV2API.PlayerLogin(ids(new RequestVo(), "u-early"));
        LinkedHashMap<String, Object> raw = new LinkedHashMap<String, Object>();
        raw.put("kind", "raw-early");
        CalbeDexV2API.MutableFlow(raw);
        // Lifecycle calls with a null activity before init must not send anything.
        CalbeDexV2API.onResume(null);
        CalbeDexV2API.onPause(null);
        // A fixed wait, since an absence cannot be awaited.
        TestEnv.idleFor(500);
        assertFalse(arrived("u-early"));
        assertFalse(arrived("raw-early"));
        assertEquals(mtaCalls, StatService.calls.size());
    }

    @Test
    public void failedSendIsKeptAndSentAgainAtTheNextInit() throws Exception {
        // With the server down the send fails, and the record should be kept under "pending" in
        // the skynet_report preferences.
        StubServer.stop();
        CalbeDexV2API.PlayerLogin(ids(new RequestVo(), "u-offline"));
        TestEnv.idleUntil(() -> context.getSharedPreferences("skynet_report", 0).getString("pending", "")
                .contains("u-offline"), 5000);
        assertFalse(arrived("u-offline"));
        // Restarting the environment brings the server back; the next initApi then sends the
        // pending record.
        TestEnv.setUp();
        CalbeDexV2API.initApi(context, "app-v2", "key-v2", "ch-v2", "dev-v2", "3.1");
        awaitRecord("PlayerLogin", "u-offline");
        // Once delivered, the record must leave the pending list.
        TestEnv.idleUntil(() -> !context.getSharedPreferences("skynet_report", 0).getString("pending", "")
                .contains("u-offline"), 5000);
    }

    @Test
    public void uncaughtExceptionIsSentAsACrashRecord() throws Exception {
        // Calls the handler in place after init directly, with a named thread, rather than
        // crashing a real thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker-crash"),
                new IllegalStateException("boom|line"));
        List<String> record = awaitRecord("Crash", "worker-crash");
        // A crash record has two columns after the head, the second holding the exception text.
        assertEquals(HEAD + 2, record.size());
        // The | in the message comes out as a space, so no column can contain it.
        assertTrue(record.get(HEAD + 1).startsWith("java.lang.IllegalStateException: boom line"));
    }
}
