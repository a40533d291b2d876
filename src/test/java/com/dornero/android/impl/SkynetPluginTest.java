/*
 * Drives the base plugin through the public Skynet calls under Robolectric and checks what each
 * call sends to a StubServer and what reaches the game's callbacks and dialogs. setUp blanks the
 * shared preferences and caches, and double_ swaps the pay_ledou and user plugins for dynamic
 * proxies; tearDown restores the originals. Every test calls initialize before its other Skynet
 * calls, and initialize waits for the completion callback. Callback results are gathered as
 * strings in the static got list and compared verbatim, while requests are read back through
 * server.received. Waits go through TestEnv.idleUntil with a 5000 ms limit.
 */
package com.dornero.android.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetDlog;
import com.dornero.android.SkynetSettings;
import com.dornero.android.SkynetUser;
import com.google.gson.Gson;
import com.s1.lib.internal.ConfigStore;
import com.s1.lib.internal.DataCache;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.s1.lib.utils.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AnalyticsEndpoints;
import standin.StubServer;
import standin.StubServer.Request;
import support.TestEnv;

/**
 * The base plugin "skynet_base", through Skynet's public calls, against the stand-in server (stubs/data/base). The
 * payment and user plugins are played by doubles: payment answers its init at once; user records what the base
 * step hands it.
 */
@RunWith(RobolectricTestRunner.class)
public class SkynetPluginTest {

    /**
     * Sent as the appkey and consumer_key parameters, so several assertions compare received
     * requests against it.
     */
    private static final String KEY = "YOUR_SKYNET_KEY";
    /**
     * The down_url the server returns; the update and download buttons are both expected to open
     * it with ACTION_VIEW.
     */
    private static final String DOWN_URL = "https://dl.gamehost.example/skylantern/skylantern.apk";
    /**
     * Opening of the update JSON without its last fields: tests append "update", "down_url" and
     * the closing brace so the expected text matches the callback string exactly.
     */
    private static final String LATEST = "{\"version_code\":1,\"version\":\"1.0\",\"description\":\"Lantern festival levels\",";

    /** What reached the game's callbacks, and what the user double was asked. */
    static final List<String> got = new CopyOnWriteArrayList<String>();
    /**
     * Static so the proxy lambda can append to it; a thread-safe list keeps appends from whatever
     * thread the plugins call back on.
     */
    static final List<String> userCalls = new CopyOnWriteArrayList<String>();
    /**
     * What the user double returns from isAuthorized; true makes the base step take the saved user
     * instead of asking for a login.
     */
    static volatile boolean authorized;

    /**
     * Originals of the plugins swapped by double_, keyed by name, handed back to
     * TestEnv.restorePlugins in tearDown.
     */
    private final Map<String, PluginInterface> replaced = new HashMap<String, PluginInterface>();
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Every request the plugins make in this test is recorded by this server.
        server = TestEnv.setUp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // SkynetCache and PluginManager are set up with this activity before double_ writes into
        // TestEnv.plugins().
        SkynetCache.get(activity);
        PluginManager.getDefault(activity);
        double_("pay_ledou", LedouPaymentInterface.class);
        double_("user", UserInterface.class);
        got.clear();
        userCalls.clear();
        authorized = false;
        // Blanks the stored charge points, the blacklist and the two cached responses, so each
        // test asks the server afresh rather than reading what an earlier test stored.
        PrefsUtil.putString(SkynetPlugin.CHARGE_POINT_CONFIG_KEY, "");
        PrefsUtil.putString(AppBlacklistChecker.BLACKLIST_CACHE_KEY, "");
        DataCache.getInstance().put("skynet_plugin_game_config", "", 0);
        DataCache.getInstance().put("payments/multi_charge_point", "", 0);
    }

    @After
    public void tearDown() throws Exception {
        // Puts the real plugins back so later tests don't meet the doubles.
        TestEnv.restorePlugins(replaced);
        // setConfig writes into a static map, so a test that turned custom updates on would
        // otherwise leave them on.
        setConfig("is_use_custom_update", "false");
        SkynetDlog.onExit();
    }


    @SuppressWarnings("unchecked")
    private static void setConfig(String key, String value) throws Exception {
        // The private static values map of ConfigStore, reached by reflection; get(null) works
        // because the field is static.
        Field f = ConfigStore.class.getDeclaredField("values");
        f.setAccessible(true);
        ((Map<String, String>) f.get(null)).put(key, value);
    }

    /**
     * The user double's answer: a SkynetUser carrying only the given id, which the game callback
     * logs as "logged in <id>".
     */
    private static PluginResult user(String id) {
        SkynetUser user = new SkynetUser();
        user.userID = id;
        return PluginResult.from(user);
    }

    /** pay_ledou answers every handler OK; user records its calls and logs in whom it is asked to. */
    private void double_(final String name, Class<?> type) throws Exception {
        // The proxy implements only the given interface; every call, Object methods included, runs
        // through the lambda below.
        Object plugin = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> {
                    // equals is identity, hashCode the identity hash and toString the plugin name,
                    // so the proxy behaves sanely as a map value.
                    if (method.getDeclaringClass() == Object.class)
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : name;
                    if (name.equals("user")) {
                        // the arguments between the activity and the handler of login(activity, type, tp, callback)
                        userCalls.add(method.getName() + (args == null || args.length < 3 ? "" : Arrays.toString(Arrays.copyOfRange(args, 1, args.length - 1))));
                        // Only these two calls answer with values and return before any handler is
                        // called: isAuthorized gives the flag, getSkynetUser the saved user
                        // u-saved.
                        if (method.getName().equals("isAuthorized"))
                            return authorized;
                        if (method.getName().equals("getSkynetUser"))
                            return user("u-saved");
                    }
                    // Each PluginResultHandler argument is called back at once, before the method
                    // returns: the user double answers with u-new, every other double with OK.
                    for (Object a : args == null ? new Object[0] : args) {
                        if (a instanceof PluginResultHandler)
                            ((PluginResultHandler) a).onHandlePluginResult(name.equals("user") ? user("u-new") : new PluginResult(PluginResult.Status.OK));
                    }
                    // Defaults of false, 0 or null by return type; the casts make each branch an
                    // Object so the nested conditional compiles.
                    return method.getReturnType() == boolean.class ? (Object) false : method.getReturnType() == int.class ? (Object) 0 : null;
                });
        // TestEnv.plugins().put returns the entry it replaced, which is kept for tearDown.
        replaced.put(name, TestEnv.plugins().put(name, (PluginInterface) plugin));
    }

    /** Runs Skynet.initialize (its base step: the real skynet_base) until the game hears of completion. */
    private void initialize(Activity activity, boolean autoLogin) throws Exception {
        Skynet.initialize(activity, new SkynetSettings(KEY, "YOUR_SKYNET_SECRET"), new Skynet.SkynetInterface() {
            @Override
            public void onUserLoggedIn(SkynetUser user) {
                got.add("logged in " + user.userID);
            }

            @Override
            public void onSdkInitializeCompleted() {
                got.add("completed");
            }
        }, autoLogin);
        // got is not cleared between initialize calls in one test, so a second initialize finds
        // "completed" already there and the wait ends at once.
        await("completed");
        // Robolectric gives each test an application of its own, the plugins keep the first: this test's is the one
        Field context = Plugin.class.getDeclaredField("applicationContext");
        context.setAccessible(true);
        context.set(SkynetPlugin.getInstance(), RuntimeEnvironment.getApplication());
    }

    private static void click(AlertDialog dialog, int button) throws Exception {
        // Idles 20 ms so work the click posts, such as starting the download activity, can run
        // before the test checks.
        dialog.getButton(button).performClick();
        TestEnv.idleFor(20);
    }

    private static Skynet.SkynetCallBack callback() {
        return new Skynet.SkynetCallBack() {
            public void onSucceeded(String result) {
                got.add("ok " + result);
            }

            public void onFailed(String result) {
                got.add("failed " + result);
            }
        };
    }

    private static void await(String what) throws Exception {
        // Matches whole entries, so the text must equal one callback line exactly.
        TestEnv.idleUntil(() -> got.contains(what), 5000);
    }

    private static void awaitCount(String what, int count) throws Exception {
        // Waits for exactly count copies, which is how repeat calls answered from a cache are
        // checked.
        TestEnv.idleUntil(() -> Collections.frequency(got, what) == count, 5000);
    }

    /** The shown dialog with this message, once it shows. */
    private static AlertDialog dialog(final String message) throws Exception {
        // Polls until shown finds the dialog, then looks it up once more, since the lambda can't
        // hand it out.
        TestEnv.idleUntil(() -> shown(message) != null, 5000);
        return shown(message);
    }

    private static AlertDialog shown(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count; String.valueOf turns a null message into "null",
            // so a null message never matches.
            if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
                return (AlertDialog) d;
        }
        return null;
    }

    private static void assertOpened(String url) {
        // Takes the next started activity off the shadow's queue, so each call consumes one
        // launch.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /**
     * The base step: the app's meta goes with its requests, app/init is asked with the app key and signature (a
     * released build is not fake: no dialog), and the auto-login is handed to "user" (a login in the background,
     * or the saved user when the device is authorised), whose user reaches the game.
     */
    @Test
    public void baseStepSendsTheAppMetaAsksAppInitAndHandsTheLoginToUser() throws Exception {
        // Clears earlier requests so the single app/init counted below comes from this initialize.
        server.clearReceived();
        initialize(activity, true);
        await("logged in u-new");
        // First run, authorized false: the user plugin is asked isAuthorized, then login with the
        // background-from-init type.
        assertEquals(Arrays.asList("isAuthorized", "login[, BACKGROUND_LOGIN_FROM_INIT]"), userCalls);

        TestEnv.idleUntil(() -> server.received("app/init").size() == 1, 5000);
        Request init = server.received("app/init").get(0);
        // Method, host, appkey and sign are joined with spaces so one assertEquals shows every
        // mismatch together.
        assertEquals("POST usa-v1-feed.intlhost.example " + KEY + " ", init.method + " " + init.host + " "
                + init.param("appkey") + " " + init.param("sign"));
        // a_meta is a JSON header parsed into a map, so key order doesn't matter; ic carries 1000,
        // the value game_config later sends as channel_id.
        Map<String, String> meta = new HashMap<String, String>();
        meta.put("pk", activity.getPackageName());
        meta.put("gv", "1");
        meta.put("sv", "2.0");
        meta.put("ic", "1000");
        assertEquals(meta, new Gson().fromJson(init.header("a_meta"), Map.class));
        // Idles 300 ms so that a fake-build dialog would have had time to show before it is
        // asserted absent.
        TestEnv.idleFor(300);
        assertNull(shown("This version of the game is not available. Please download the released game."));

        // Second run, authorized true: the saved user comes from getSkynetUser and no login is
        // asked.
        authorized = true;
        userCalls.clear();
        initialize(activity, true);
        await("logged in u-saved");
        assertEquals(Arrays.asList("isAuthorized", "getSkynetUser"), userCalls);
    }

    /** A build that the server says is under review (its signature) gets a dialog that only downloads or exits. */
    @Test
    public void buildUnderReviewGetsTheDownloadOrExitDialog() throws Exception {
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // A different package signature changes app/init's sign parameter to the value checked
        // below.
        info.signatures = new Signature[] { new Signature("5265766965772d6275696c64") };
        initialize(activity, false);

        AlertDialog dialog = dialog("This version of the game is not available. Please download the released game.");
        // The last app/init is the one checked, since this test does not clear received requests.
        assertEquals("c47665938671e1ad595f77393db7a0de", server.received("app/init").get(server.received("app/init").size() - 1).param("sign"));
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Download", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Download both opens DOWN_URL and finishes the activity.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertOpened(DOWN_URL);
        assertTrue(activity.isFinishing());
    }

    /** Game config: asked of the server with the game's keys, the type and the extras; then read from the cache. */
    @Test
    public void gameConfigComesFromTheServerThenFromTheCache() throws Exception {
        initialize(activity, false);
        server.clearReceived();
        // Type 9 with no extras comes back as "failed ERROR" and still counts as one game_config
        // request.
        Skynet.getGameConfig(9, null, callback());
        await("failed ERROR");

        Map<String, String> extras = new HashMap<String, String>();
        extras.put("lang", "en");
        String config = "ok {\"event\":\"lantern_festival\",\"event_days\":7}";
        // The repeat call is answered from the cache: two identical callbacks, but only two
        // requests in all, the type-9 one and the first type-1 one.
        Skynet.getGameConfig(1, extras, callback());
        await(config);
        Skynet.getGameConfig(1, extras, callback());
        awaitCount(config, 2);
        assertEquals(2, server.received("game_config").size());
        Request request = server.received("game_config").get(1);
        // Joined so one comparison covers the game's keys, the type and the extra.
        assertEquals(KEY + " 1000 1 en", request.param("consumer_key") + " " + request.param("channel_id") + " "
                + request.param("source_type") + " " + request.param("lang"));
    }

    /** Charge points: the SIM card's from the server, then stored for a day; a day later the server is asked again. */
    @Test
    public void chargePointConfigIsKeptForADay() throws Exception {
        initialize(activity, false);
        server.clearReceived();
        String anySim = "ok {\"result\":[{\"identifier\":\"gem_small\",\"price\":\"0.99\",\"sim_card_type\":0},"
                + "{\"identifier\":\"gem_big\",\"price\":\"4.99\",\"sim_card_type\":0}]}";
        // With no filter both gem points come back, and the request asks for sim_card_type 0.
        Skynet.getChargePointConfig(null, callback());
        await(anySim);
        assertEquals("0", server.received("payments/spec_charge_point").get(0).param("sim_card_type"));

        Map<String, String> bigOnly = new HashMap<String, String>();
        bigOnly.put("identifier", "gem_big");
        // Within the day a filtered call still returns the full stored list, with the same text as
        // before and no new request.
        Skynet.getChargePointConfig(bigOnly, callback());
        awaitCount(anySim, 2);
        assertEquals(1, server.received("payments/spec_charge_point").size());

        // Moves the stored request time back 25 hours (90,000,000 ms), past one day, so the next
        // call goes to the server and returns only gem_big.
        PrefsUtil.putLong(SkynetPlugin.CHARGE_POINT_REQ_TIME_KEY, System.currentTimeMillis() - 25 * 3600 * 1000L);
        Skynet.getChargePointConfig(bigOnly, callback());
        await("ok {\"result\":[{\"identifier\":\"gem_big\",\"price\":\"4.99\",\"sim_card_type\":0}]}");
        assertEquals(2, server.received("payments/spec_charge_point").size());
    }

    /** Multi charge points: those of the identifiers asked for, for every SIM; then from the cache. */
    @Test
    public void multiChargePointConfigComesFromTheServerThenFromTheCache() throws Exception {
        initialize(activity, false);
        server.clearReceived();
        Map<String, Object> extras = new HashMap<String, Object>();
        // The identifiers go as one comma-separated string; the answer covers SIM types 0 and 1.
        extras.put("identifiers", "gem_small,gem_sms");
        String points = "ok {\"result\":[{\"identifier\":\"gem_small\",\"price\":\"0.99\",\"sim_card_type\":0},"
                + "{\"identifier\":\"gem_sms\",\"price\":\"1.00\",\"sim_card_type\":1,\"sms_code\":\"10658001\"}]}";
        Skynet.getMultiChargePointConfig(extras, callback());
        await(points);
        // The repeat call gives the same text again while the request count stays at one.
        Skynet.getMultiChargePointConfig(extras, callback());
        awaitCount(points, 2);
        assertEquals(1, server.received("payments/multi_charge_point").size());
    }

    /**
     * Updates: checkUpdate and, for a game that does its own updates, versionUpdateCheck and updateVersion tell that
     * the installed build is the latest, or of a newer one, which updateVersion opens; at start, a newer build is
     * offered (Update opens its link).
     */
    @Test
    public void updatesOfferANewerBuildOrNone() throws Exception {
        initialize(activity, false);
        server.clearReceived();
        // The installed versionCode, sent as "1", equals the latest, so update is false.
        String none = LATEST + "\"update\":false,\"down_url\":\"" + DOWN_URL + "\"}";
        Skynet.checkUpdate(null, callback());
        await("ok " + none);
        assertEquals("1", server.received("games/check_update").get(0).param("version_code"));
        // With custom updates on, updateVersion reports "no newer build" as a failure carrying the
        // same JSON, and opens nothing.
        setConfig("is_use_custom_update", "true");
        Skynet.updateVersion(null, callback());
        await("failed " + none);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Dropping the installed versionCode to 0, below the latest 1, turns update to true.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 0;
        String newer = "ok " + LATEST + "\"update\":true,\"down_url\":\"" + DOWN_URL + "\"}";
        Skynet.versionUpdateCheck(null, callback());
        await(newer);
        // updateVersion now gives the same text as versionUpdateCheck and also opens DOWN_URL.
        Skynet.updateVersion(null, callback());
        awaitCount(newer, 2);
        assertOpened(DOWN_URL);

        // With custom updates off, a fresh initialize offers the update dialog itself; its
        // positive button opens the link.
        setConfig("is_use_custom_update", "false");
        initialize(activity, false);
        AlertDialog offer = dialog("Version 1.0 is out. Update now?");
        assertEquals("Later", offer.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(offer, AlertDialog.BUTTON_POSITIVE);
        assertOpened(DOWN_URL);
    }

    /**
     * Blacklist: with a listed app running, the game reports event 9030 and shows an alert that only exits; the
     * stored list is used within a day, without asking the server again.
     */
    @Test
    public void blacklistedAppRunningGetsTheAlert() throws Exception {
        // Grants the permission and installs the package with a label; the alert text names the
        // app by that label.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.GET_TASKS);
        PackageInfo cheat = new PackageInfo();
        cheat.packageName = "com.speedhack.tool";
        cheat.applicationInfo = new ApplicationInfo();
        cheat.applicationInfo.packageName = cheat.packageName;
        cheat.applicationInfo.nonLocalizedLabel = "Speed Hack";
        shadowOf(activity.getPackageManager()).installPackage(cheat);
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // The listed package is reported as a running process, pid 4242.
        shadowOf(manager).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo(
                "com.speedhack.tool", 4242, new String[] { "com.speedhack.tool" })));
        server.clearReceived();
        initialize(activity, false);

        String message = "Speed Hack is running. Please close it and start the game again.";
        AlertDialog alert = dialog(message);
        assertFalse(shadowOf(alert).isCancelable());
        assertEquals("1", server.received("games/apk_blacklist").get(0).param("sdk_valid"));
        // The analytics event arrives apart from the alert, so it is polled for rather than
        // asserted once.
        TestEnv.idleUntil(() -> AnalyticsEndpoints.statEvents().stream().anyMatch(e -> "9030".equals(e.get("event_id"))), 5000);
        click(alert, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        // A new activity and initialize: the alert shows again, yet apk_blacklist is still asked
        // only once, so the stored list was used.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        initialize(next, false);
        // The first alert was closed by its exit button; the new one is looked up fresh by its
        // message.
        assertFalse(alert.isShowing());
        dialog(message);
        assertEquals(1, server.received("games/apk_blacklist").size());
    }
}
