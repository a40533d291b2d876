/*
 * Drives the Skynet facade against recording proxies that replace the payment, base, user, game
 * and notice plugins in the registry. During each call a proxy logs it, passes any preset
 * PluginResult to every result handler among the arguments, and returns any preset value. Tests
 * therefore put answers in place before calling Skynet, then read calls, lastArgs and got. got
 * tags each callback with its thread. setUp registers the doubles and clears the static
 * collections; tearDown restores the earlier plugins and ends any dlog session.
 */
package com.dornero.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.idswz.plugin.PluginAPI;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;
import com.s1.lib.plugin.interfaces.NoticeInterface;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import support.TestEnv;

/**
 * The facade's start-up chain and its routing to the plugins. The plugins it routes to are played by recording
 * doubles registered under their names; each answers a method's result handler with the
 * result set for it in {@link #answers}.
 */
@RunWith(RobolectricTestRunner.class)
public class SkynetTest {

    /** "name.method arg..." of each call the doubles received (string, number and flag arguments). */
    static final List<String> calls = new CopyOnWriteArrayList<String>();
    /**
     * Keyed "name.method": the full argument array of the latest such call, overwritten by each
     * new call, and an empty array when the method takes none.
     */
    static final Map<String, Object[]> lastArgs = new ConcurrentHashMap<String, Object[]>();
    /**
     * Keyed "name.method": an answer given synchronously, inside the call, to each
     * PluginResultHandler argument. With no entry, handlers are never called.
     */
    static final Map<String, PluginResult> answers = new ConcurrentHashMap<String, PluginResult>();
    /**
     * Keyed "name.method": the value a call returns. With no entry, object returns give null,
     * boolean gives false and other primitives give 0.
     */
    static final Map<String, Object> returns = new ConcurrentHashMap<String, Object>();
    /** What reached the game's callbacks, "callback value... @thread" (main or api). */
    static final List<String> got = new CopyOnWriteArrayList<String>();

    /**
     * What each replaced name mapped to before, kept so that tearDown can put it back.
     */
    private final Map<String, PluginInterface> replaced = new HashMap<String, PluginInterface>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Skynet's cache and the plugin manager are set up with the activity before the doubles go
        // in. The static collections are cleared only after that, because they outlive a single
        // test.
        TestEnv.setUp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkynetCache.get(activity);
        PluginManager.getDefault(activity);
        double_("pay_ledou", LedouPaymentInterface.class);
        double_("skynet_base", InitializeInterface.class);
        double_("user", UserInterface.class);
        double_("norm", GameInterface.class);
        double_("notice", NoticeInterface.class);
        calls.clear();
        lastArgs.clear();
        answers.clear();
        returns.clear();
        got.clear();
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.restorePlugins(replaced);
        // Stops any dlog session a test started, so the next test's session-thread count starts
        // clean.
        SkynetDlog.onExit();
    }


    private void double_(final String name, Class<?> type) throws Exception {
        // Only the plugin interface is implemented. equals and hashCode work by identity, and
        // toString gives the plugin name.
        Object plugin = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class)
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : name;
                    String key = name + "." + method.getName();
                    StringBuilder call = new StringBuilder(key);
                    // Only String, Number and Boolean arguments join the call string, so
                    // "purchaseProduct(activity, "gem-2", 7, 0.5f, cb)" is logged as
                    // "pay_ledou.purchaseProduct gem-2 7 0.5".
                    for (Object a : args == null ? new Object[0] : args) {
                        if (a instanceof String || a instanceof Number || a instanceof Boolean)
                            call.append(' ').append(a);
                    }
                    lastArgs.put(key, args == null ? new Object[0] : args);
                    calls.add(call.toString());
                    PluginResult answer = answers.get(key);
                    // The answer is handed over before the proxy returns, so a test may replace it
                    // right after one call without affecting that call.
                    for (Object a : args == null ? new Object[0] : args) {
                        if (answer != null && a instanceof PluginResultHandler)
                            ((PluginResultHandler) a).onHandlePluginResult(answer);
                    }
                    Object value = returns.get(key);
                    // A preset value wins. A missing value is null for object returns; for
                    // primitives it falls through to false or 0, because a proxy must not return
                    // null there.
                    if (value != null || !method.getReturnType().isPrimitive())
                        return value;
                    return method.getReturnType() == boolean.class ? (Object) false : (Object) 0;
                });
        // The map's put gives back the previous mapping, which may be null.
        replaced.put(name, TestEnv.plugins().put(name, (PluginInterface) plugin));
    }

    static void got(String what) {
        // Any thread other than the main looper's counts as "api", including a thread with no
        // looper at all.
        got.add(what + " @" + (Looper.myLooper() == Looper.getMainLooper() ? "main" : "api"));
    }

    private static void await(final String what) throws Exception {
        // The match is exact, thread tag included, so the test waits for the callback on that
        // particular thread.
        TestEnv.idleUntil(() -> got.contains(what), 5000);
    }

    private void initialized() throws Exception {
        // Skynet's completion flag is static. When it is already set, the chain is not run again;
        // otherwise payment answers OK so the chain reaches the base plugin, and the call it
        // receives shows the chain has run. Either way, calls and answers are cleared so the test
        // sees only its own.
        if (!Skynet.isSdkInitCompleted()) {
            answers.put("pay_ledou.initialize", new PluginResult(PluginResult.Status.OK));
            Skynet.initialize(activity, new SkynetSettings("key-1", "secret-1"), null, false);
            TestEnv.idleUntil(() -> calls.contains("skynet_base.initialize key-1 secret-1 false"), 5000);
        }
        calls.clear();
        answers.clear();
    }

    private static PluginResult json(PluginResult.Status status, String... keyValues) {
        JsonObject o = new JsonObject();
        // keyValues is read as key, value pairs; an odd length reads past the end and throws.
        for (int i = 0; i < keyValues.length; i += 2)
            o.addProperty(keyValues[i], keyValues[i + 1]);
        return new PluginResult(status, o);
    }

    /** Before initialize() every call but the exit dialog fails the init check; the exit is confirmed at once. */
    @Test
    public void callsBeforeInitializeFailTheInitCheck() throws Exception {
        Handler api = Skynet.sApiHandler;
        // With the API handler cleared, the calls below throw IllegalStateException. The handler
        // is put back in finally so the other tests keep it.
        Skynet.sApiHandler = null;
        try {
            assertThrows(IllegalStateException.class, () -> Skynet.showAboutPage());
            assertThrows(IllegalStateException.class, () -> Skynet.getSkynetUser());
            assertThrows(IllegalStateException.class, () -> Skynet.updateUser("n", "p", "o", null));
            assertThrows(IllegalStateException.class, () -> Skynet.getPayInfo(activity, null));
            Skynet.showExit(activity, new Skynet.ExitCallback() {
                public void onExitConfirmed() {
                    got("exit confirmed");
                }

                public void onExitCanceled() {
                    got("exit canceled");
                }
            });
            // Checked with no waiting: the exit callback has already run on the main thread, and
            // no plugin was asked.
            assertEquals(Arrays.asList("exit confirmed @main"), got);
            assertTrue(calls.isEmpty());
        } finally {
            Skynet.sApiHandler = api;
        }
    }

    /**
     * initialize() stores the keys, loads the listed plugins that are in the build, starts the payment plugin,
     * then (from its answer) the base plugin with auto-login; the game hears of completion and of the logged-in
     * user on the UI thread.
     */
    @Test
    public void initializeRunsTheChainInOrder() throws Exception {
        answers.put("pay_ledou.initialize", new PluginResult(PluginResult.Status.OK));
        SkynetUser user = new SkynetUser();
        user.userID = "u-1";
        user.username = "player one";
        // The base plugin's answer carries the user, which Skynet reports to onUserLoggedIn.
        answers.put("skynet_base.initialize", PluginResult.from(user));

        Skynet.initialize(activity, new SkynetSettings("key-init", "secret-init"), new Skynet.SkynetInterface() {
            @Override
            public void onUserLoggedIn(SkynetUser u) {
                got("logged in " + u.userID + " " + u.username);
            }

            @Override
            public void onSdkInitializeCompleted() {
                got("completed");
            }
        }, true);
        await("completed @main");
        await("logged in u-1 player one @main");

        // The chain order: payment gets the key, the secret and the channel "1000" (the same value
        // getChannelId gives); only then does the base plugin get the key, the secret and the
        // auto-login flag.
        assertEquals(Arrays.asList("pay_ledou.initialize key-init secret-init 1000",
                "skynet_base.initialize key-init secret-init true"), calls);
        assertTrue(Skynet.isSdkInitCompleted());
        assertEquals("key-init", SkynetCache.get().getConsumerKey());
        assertEquals("1000", Skynet.getChannelId());
        // The idswz entry on the plugin list loads a real plugin class, not a double.
        assertTrue(PluginManager.getDefault(null).findPlugin("idswz") instanceof com.dornero.android.idswz.Idswz);
    }

    /** The login view's "switch" asks the user plugin to switch accounts; the game hears the login. */
    @Test
    public void accountCallsReachTheUserPlugin() throws Exception {
        initialized();
        // user_id and user_name from the plugin's JSON reach the listener's Bundle under
        // KEY_USER_ID and KEY_USERNAME.
        answers.put("user.login", json(PluginResult.Status.OK, "user_id", "u-7", "user_name", "seven"));
        Skynet.showLoginView(activity, "switch", new Skynet.LoginListener() {
            public void onUserLoggedIn(Bundle info) {
                got("login " + info.getString(KEY_USER_ID) + " " + info.getString(KEY_USERNAME));
            }

            public void onLoginCanceled() {
                got("login canceled");
            }
        });
        // This login reaches the game on the api thread, not the UI thread.
        await("login u-7 seven @api");
        // The third argument to the user plugin's login picks the switch-account mode.
        assertEquals(UserInterface.Type.SWITCH_ACCOUNT, lastArgs.get("user.login")[2]);
    }

    /** Payment results reach the game's callbacks with the identifiers and messages the plugin reports. */
    @Test
    public void paymentResultsReachTheGame() throws Exception {
        initialized();
        Skynet.PurchaseCallback purchase = new Skynet.PurchaseCallback() {
            public void onPurchaseSucceeded(String id) {
                got("bought " + id);
            }

            public void onPurchaseFailed(String id, String error) {
                got("not bought " + id + " " + error);
            }
        };
        // Each answer is set just before its call; since the doubles answer synchronously, each
        // purchase sees its own result.
        answers.put("pay_ledou.purchaseProduct", json(PluginResult.Status.OK, "identifier", "gem-1"));
        Skynet.purchaseProduct(activity, "gem-1", purchase);
        answers.put("pay_ledou.purchaseProduct", json(PluginResult.Status.ERROR, "identifier", "gem-1", "error", "declined"));
        Skynet.purchaseProduct(activity, "gem-1", purchase);
        Map<String, String> failure = new HashMap<String, String>();
        failure.put("identifier", "gem-2");
        failure.put("errorMsg", "no such method");
        // A Map result reports its text under errorMsg rather than error, and the assertion below
        // expects that text to reach onPurchaseFailed as well.
        answers.put("pay_ledou.purchaseProduct", new PluginResult(PluginResult.Status.ERROR, failure));
        Skynet.purchaseProduct(activity, "gem-2", 7, 0.5f, purchase);
        assertEquals(Arrays.asList("pay_ledou.purchaseProduct gem-1", "pay_ledou.purchaseProduct gem-1",
                "pay_ledou.purchaseProduct gem-2 7 0.5"), calls);

        Skynet.SkynetCallBack cb = new Skynet.SkynetCallBack() {
            public void onSucceeded(String result) {
                got("ok " + result);
            }

            public void onFailed(String result) {
                got("failed " + result);
            }
        };
        // An ERROR with a plain string reaches onFailed as that string; an OK JSON reaches
        // onSucceeded with its "data" value.
        answers.put("pay_ledou.getPredictPayment", new PluginResult(PluginResult.Status.ERROR, "no payment"));
        Skynet.getPredictPayment(new HashMap<String, Object>(), cb);
        answers.put("pay_ledou.getGivensListForProduct", json(PluginResult.Status.OK, "data", "[\"gift\"]"));
        Skynet.getGivensListForProduct(cb);
        answers.put("pay_ledou.getGivensListForProduct", json(PluginResult.Status.ERROR, "data", "none"));
        Skynet.getGivensListForProduct(cb);
        // Read without waiting, in call order; every result has already arrived on the main
        // thread.
        assertEquals(Arrays.asList("bought gem-1 @main", "not bought gem-1 declined @main",
                "not bought gem-2 no such method @main", "failed no payment @main", "ok [\"gift\"] @main",
                "failed none @main"), got);

    }

    /** The static onExit goes to the game plugin's exit dialog; a cancel comes back on the UI thread. */
    @Test
    public void onExitReachesTheGamePluginsExitDialog() throws Exception {
        initialized();
        Skynet.ExitCallback exit = new Skynet.ExitCallback() {
            public void onExitConfirmed() {
                got("exit confirmed");
            }

            public void onExitCanceled() {
                got("exit canceled");
            }
        };
        answers.put("norm.showExit", new PluginResult(PluginResult.Status.CANCEL));
        // CANCEL from the game plugin's dialog comes back as onExitCanceled.
        Skynet.onExit(activity, true, exit);
        await("exit canceled @main");
        assertEquals(Arrays.asList("norm.showExit"), calls);
    }

    /** Threads running a dlog session ({@link TrackSessionStateThread}). */
    private static int sessionThreads() {
        int n = 0;
        // Scans every live thread's stack; each frame of TrackSessionStateThread.run adds one.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement e : stack)
                n += e.getClassName().equals(TrackSessionStateThread.class.getName()) && e.getMethodName().equals("run") ? 1 : 0;
        return n;
    }

    /** OK on the exit dialog runs the exit routine (the dlog session ends) even when the game passed no callback. */
    @Test
    public void showExitConfirmedWithoutCallbackEndsTheSession() throws Exception {
        initialized();
        // Baseline, since other code may already be running session threads; init must add exactly
        // one, and the confirmed exit must remove it.
        int others = sessionThreads();
        SkynetDlog.init(activity, "game-exit", "key-exit", "1000", "udid-exit", "2.0");
        TestEnv.idleUntil(() -> sessionThreads() == others + 1, 5000);
        answers.put("norm.showExit", new PluginResult(PluginResult.Status.OK));
        Skynet.showExit(activity, null);
        TestEnv.idleUntil(() -> sessionThreads() == others, 5000);
        assertEquals(Arrays.asList("norm.showExit"), calls);
    }

    /** Notices are read only once init is done: before, the game hears the failure and the plugin is not asked. */
    @Test
    public void noticeContentWaitsForInit() throws Exception {
        initialized();
        Skynet.OnNoticeCallBack cb = new Skynet.OnNoticeCallBack() {
            public void onFailed(String result) {
                got("failed");
            }

            public void onSucceeded(List<SkynetNotice> notices) {
                got("notices");
            }
        };
        // The flag is cleared only around this one call and restored in finally, because the other
        // tests rely on it.
        Skynet.sHasInitializingDone = false;
        try {
            Skynet.getNoticeContent(cb);
        } finally {
            Skynet.sHasInitializingDone = true;
        }
        assertEquals(Arrays.asList("failed @main"), got);
        assertTrue(calls.isEmpty());

    }

    /** The idswz plugin, loaded from the list, binds the logged-in player's id. */
    @Test
    public void idswzBindsThePlayerAfterLogin() throws Exception {
        initialized();
        // The user plugin double answers getExtendValue with "pid-9". The baseline below skips
        // players that were bound earlier.
        returns.put("user.getExtendValue", "pid-9");
        int bound = PluginAPI.boundPlayerIds.size();
        OnLoginListener idswz = (OnLoginListener) PluginManager.getDefault(null).findPlugin("idswz");
        idswz.onUserLoggedIn((UserInterface) PluginManager.getDefault(null).findPlugin("user"));
        assertEquals(Arrays.asList("pid-9"), PluginAPI.boundPlayerIds.subList(bound, bound + 1));
        // The idswz plugin asks for the player id under the "PID" key.
        assertArrayEquals(new Object[] { "PID" }, lastArgs.get("user.getExtendValue"));
    }
}
