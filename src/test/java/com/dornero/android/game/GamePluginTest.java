/*
 * Runs the real game plugin "norm" through Skynet's public calls, with recording proxies installed
 * for the user, payment and base plugins and for a resume, pause and exit listener. Each proxy
 * appends "name.method" to calls and answers isAuthorized and getExtendValue from the static
 * authorized and playerId fields, so a test steers them by setting those fields. setUp initialises
 * the SDK only once per process, reloads the plugins, points the game plugin at this test's
 * application and logs a fresh player in. Every change to a plugin, config value or
 * PreferenceUtil's stored prefs is recorded first, so tearDown can put the original back.
 */
package com.dornero.android.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetSettings;
import com.dornero.android.impl.ui.SkynetAboutActivity;
import com.dornero.android.impl.ui.SkynetFeedbackActivity;
import com.dornero.android.impl.ui.SkynetGuideActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.s1.lib.internal.ConfigStore;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;
import com.s1.lib.plugin.interfaces.OnPauseListener;
import com.s1.lib.plugin.interfaces.OnResumeListener;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;
import com.s1.lib.plugin.leisure.interfaces.OnAppExitListener;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.s1.lib.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.GameEndpoints;
import standin.TokenEndpoints;
import support.TestEnv;

/**
 * The game plugin "norm" (the real one, loaded from the plugin list) through Skynet's public calls, against the
 * stand-in server. The plugins it consults that have not landed yet ("user", "pay_ledou", "skynet_base") and a
 * plugin listening to resume, pause and exit are recording doubles.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePluginTest {

    /** "name.method" of each call the doubles received. */
    static final List<String> calls = new CopyOnWriteArrayList<String>();
    /** What reached the game's callbacks. */
    static final List<String> got = new CopyOnWriteArrayList<String>();
    /**
     * Read by the proxy handler on whichever thread calls the plugin, hence volatile.
     */
    static volatile boolean authorized;
    static volatile String playerId;

    /**
     * Holds the plugin each name had before this test; only the first replacement is recorded so a
     * second double_ keeps the true original.
     */
    private final Map<String, PluginInterface> replaced = new HashMap<String, PluginInterface>();
    private final Map<String, String> configs = new HashMap<String, String>();
    private Activity activity;

    private Field preferences;
    private Object savedPreferences;

    @Before
    public void setUp() throws Exception {
        // PreferenceUtil's static prefs are saved before anything can bind them to this test's
        // application.
        preferences = PreferenceUtil.class.getDeclaredField("prefs");
        preferences.setAccessible(true);
        savedPreferences = preferences.get(null);
        TestEnv.setUp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cache and plugin manager are created against this activity before the proxies are
        // put into the plugin map.
        SkynetCache.get(activity);
        PluginManager.getDefault(activity);
        double_("pay_ledou", LedouPaymentInterface.class);
        double_("skynet_base", InitializeInterface.class);
        double_("user", UserInterface.class);
        double_("listener", OnResumeListener.class, OnPauseListener.class, OnAppExitListener.class);
        // The SDK init flag survives between tests, so initialize runs only in the first test; it
        // waits until the payment proxy has been initialised.
        if (!Skynet.isSdkInitCompleted()) {
            Skynet.initialize(activity, new SkynetSettings("YOUR_SKYNET_KEY", "YOUR_SKYNET_SECRET"), null, false);
            TestEnv.idleUntil(() -> calls.contains("pay_ledou.initialize"), 5000);
        }
        // loadAllPlugins runs again with the proxies in place, and the "norm" entry must still be
        // the real GamePlugin.
        PluginManager.getDefault(null).loadAllPlugins();
        assertTrue(PluginManager.getDefault(null).findPlugin("norm") instanceof GamePlugin);
        // the plugins keep the first test's application; this test's records the screens it starts
        Field context = Plugin.class.getDeclaredField("applicationContext");
        context.setAccessible(true);
        context.set(GamePlugin.getInstance(), RuntimeEnvironment.getApplication());
        // Clearing calls and got after logIn leaves only what the test itself causes.
        logIn();
        calls.clear();
        got.clear();
        ShadowAlertDialog.reset();
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.restorePlugins(replaced);
        // Puts each changed config key back to its value from before this test, which may be null
        // if the key was unset.
        for (Map.Entry<String, String> e : configs.entrySet())
            config(e.getKey(), e.getValue());
        // the prompt binds the SDK's preferences to this test's application: give the next tests theirs back
        preferences.set(null, savedPreferences);
    }


    private void double_(final String name, Class<?>... types) throws Exception {
        // PluginInterface is appended to the caller's interfaces so the proxy can be stored in the
        // plugin map.
        Class<?>[] all = Arrays.copyOf(types, types.length + 1);
        all[types.length] = PluginInterface.class;
        Object plugin = Proxy.newProxyInstance(getClass().getClassLoader(), all, (proxy, method, args) -> {
            // Object methods are answered without recording: equals by identity, hashCode by
            // identity hash, and toString by the plugin name.
            if (method.getDeclaringClass() == Object.class)
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : name;
            calls.add(name + "." + method.getName());
            if (method.getName().equals("isAuthorized"))
                return authorized;
            if (method.getName().equals("getExtendValue"))
                return "PID".equals(args[0]) ? playerId : "gid-1";
            Class<?> type = method.getReturnType();
            // Unlisted methods return a neutral value: false for boolean, a boxed 0 for other
            // primitives, and null for objects and void.
            return type == boolean.class ? (Object) false : type.isPrimitive() && type != void.class ? (Object) 0 : null;
        });
        // put returns the plugin that had the name before, which is kept for restoring in
        // tearDown.
        PluginInterface old = TestEnv.plugins().put(name, (PluginInterface) plugin);
        if (!replaced.containsKey(name))
            replaced.put(name, old);
    }

    /** Sets an SDK setting for this test. */
    @SuppressWarnings("unchecked")
    private void config(String key, String value) throws Exception {
        Field f = ConfigStore.class.getDeclaredField("values");
        f.setAccessible(true);
        // Writes straight into ConfigStore's static map; the old value is remembered only on the
        // first change to a key.
        String old = ((Map<String, String>) f.get(null)).put(key, value);
        if (!configs.containsKey(key))
            configs.put(key, old);
    }

    /** A new player, logged in: the user plugin says so and the player's token signs the requests. */
    private static void logIn() {
        // A random account name keeps players distinct across tests that share the server's
        // accounts.
        long player = TokenEndpoints.addAccount("game-" + UUID.randomUUID(), "pw");
        JsonObject token = JsonParser.parseString(TokenEndpoints.issueToken(player)).getAsJsonObject();
        SkynetCache cache = SkynetCache.get();
        cache.put(SkynetCache.KEY_CONSUMER_KEY, "YOUR_SKYNET_KEY");
        cache.put(SkynetCache.KEY_CONSUMER_SECRET, "YOUR_SKYNET_SECRET");
        // The token's key and secret go into the cache the SDK signs requests with; commit stores
        // them before any request is built.
        cache.put(SkynetCache.KEY_ACCESS_TOKEN, token.get("token_key").getAsString());
        cache.put(SkynetCache.KEY_TOKEN_SECRET, token.get("token_secret").getAsString());
        cache.commit();
        authorized = true;
        playerId = String.valueOf(player);
    }

    private static void await(String what) throws Exception {
        TestEnv.idleUntil(() -> got.contains(what), 10000);
    }

    private static AlertDialog awaitDialog() throws Exception {
        // Waits up to 5000 ms for any alert dialog to appear.
        TestEnv.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Resetting after reading means the next awaitDialog waits for a new dialog, and
        // getLatestAlertDialog reads null until one appears.
        ShadowAlertDialog.reset();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the main looper so the button's handler and anything it posts complete before the
        // test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent awaitStarted() throws Exception {
        // A one-element array lets the lambda hand back the intent; getNextStartedActivity
        // consumes each intent, so it is kept when found.
        final Intent[] started = new Intent[1];
        TestEnv.idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        return started[0];
    }

    private static final Skynet.ExitCallback EXIT = new Skynet.ExitCallback() {
        public void onExitConfirmed() {
            got.add("exit confirmed");
        }

        public void onExitCanceled() {
            got.add("exit canceled");
        }
    };

    private static final Skynet.FeedbackCallback FEEDBACK = new Skynet.FeedbackCallback() {
        public void onPostSucceeded() {
            got.add("posted");
        }

        public void onPostFailed(String error) {
            got.add("not posted " + error);
        }
    };

    /** The SDK's exit dialog: OK confirms (and tells the exit listeners), cancel cancels; with is_use_sdk_exit off it confirms at once. */
    @Test
    public void showExit() throws Exception {
        Skynet.showExit(activity, EXIT);
        AlertDialog dialog = awaitDialog();
        // The dialog's message is the plugin's "exit_confirm" string.
        assertEquals(GamePlugin.getInstance().getString("exit_confirm"), shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        await("exit confirmed");
        // Confirming also notifies the listener proxy's onAppExit.
        TestEnv.idleUntil(() -> calls.contains("listener.onAppExit"), 5000);

        Skynet.showExit(activity, EXIT);
        click(awaitDialog(), DialogInterface.BUTTON_NEGATIVE);
        await("exit canceled");
        // Still one onAppExit: cancelling the second dialog did not notify the exit listeners.
        assertEquals(1, calls.stream().filter("listener.onAppExit"::equals).count());

        // With is_use_sdk_exit false, showExit confirms at once; the null check works because
        // awaitDialog reset the shadow.
        config("is_use_sdk_exit", "false");
        got.clear();
        Skynet.showExit(activity, EXIT);
        await("exit confirmed");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Feedback reaches the server under the logged-in player; an empty message is refused without a request. */
    @Test
    public void postFeedback() throws Exception {
        // The new entry's index equals the size taken before posting.
        int before = GameEndpoints.feedback().size();
        Skynet.postFeedback("me@example.org", "The boss never shows up", FEEDBACK);
        await("posted");
        Map<String, String> sent = GameEndpoints.feedback().get(before);
        assertEquals("The boss never shows up", sent.get("desc"));
        assertEquals("me@example.org", sent.get("email"));
        // The player id from the user proxy is sent as both player and player_id.
        assertEquals(playerId, sent.get("player"));
        assertEquals(playerId, sent.get("player_id"));

        Skynet.postFeedback("me@example.org", "", FEEDBACK);
        // The empty message fails with "empty feedback content", and the count rises only by the
        // first post.
        await("not posted empty feedback content");
        assertEquals(before + 1, GameEndpoints.feedback().size());
    }

    /** The about, guide and feedback screens open; feedback sent from its screen reaches the server and closes it. */
    @Test
    public void aboutGuideAndFeedbackScreens() throws Exception {
        GamePlugin plugin = GamePlugin.getInstance();
        Skynet.showAboutPage();
        Intent intent = awaitStarted();
        assertEquals(SkynetAboutActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the intent without launching it, so the screen is built from that
        // intent by hand.
        Activity about = Robolectric.buildActivity(SkynetAboutActivity.class, intent).setup().get();
        assertEquals(plugin.getString("about_title"), about.getTitle());
        String text = ((TextView) content(about)).getText().toString();
        // The about text ends with the version label followed by the SDK version from the cache.
        assertTrue(text, text.endsWith(plugin.getString("about_sdk_version") + SkynetCache.get().getSdkVersion()));

        Skynet.showGuidePage();
        intent = awaitStarted();
        Activity guide = Robolectric.buildActivity(SkynetGuideActivity.class, intent).setup().get();
        assertNotNull(plugin.getString("guide_content"));
        // The guide text sits in the first child of the screen's ScrollView.
        assertEquals(plugin.getString("guide_content"), ((TextView) ((ScrollView) content(guide)).getChildAt(0)).getText().toString());

        Skynet.showFeedbackPage();
        intent = awaitStarted();
        assertEquals(SkynetFeedbackActivity.class.getName(), intent.getComponent().getClassName());
        Activity feedback = Robolectric.buildActivity(SkynetFeedbackActivity.class, intent).setup().get();
        ViewGroup form = (ViewGroup) content(feedback);
        ((EditText) form.getChildAt(0)).setText("p@example.org");
        ((EditText) form.getChildAt(1)).setText("Sound stops after level 3");
        int before = GameEndpoints.feedback().size();
        ((Button) form.getChildAt(2)).performClick();
        // Sending finishes the screen; the wait gives the network round trip up to 10000 ms.
        TestEnv.idleUntil(feedback::isFinishing, 10000);
        assertEquals("Sound stops after level 3", GameEndpoints.feedback().get(before).get("desc"));
        assertEquals(plugin.getString("feedback_sent"), ShadowToast.getTextOfLatestToast());
    }

    private static View content(Activity a) {
        return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** An archive saved under a name comes back byte for byte; a name never saved gives no bytes. */
    @Test
    public void saveThenDownloadGameData() throws Exception {
        byte[] archive = "level=7;gold=1200\n".getBytes(StandardCharsets.UTF_8);
        // The save result arrives as (ok, message); only ok is recorded here.
        Skynet.saveGameData("slot-1", archive, (ok, message) -> got.add("saved " + ok));
        await("saved true");
        final byte[][] data = new byte[2][];
        Skynet.downloadGameData("slot-1", (ok, bytes) -> {
            data[0] = bytes;
            got.add("loaded " + ok);
        });
        await("loaded true");
        // The downloaded bytes match the saved archive exactly.
        assertArrayEquals(archive, data[0]);

        got.clear();
        // A name never saved still reports success, but with a zero-length array rather than null.
        Skynet.downloadGameData("never-saved", (ok, bytes) -> {
            data[1] = bytes;
            got.add("loaded " + ok);
        });
        await("loaded true");
        assertEquals(0, data[1].length);
    }

    /** Logged out, or with no user plugin at all, a save fails at once and sends nothing. */
    @Test
    public void saveGameDataLoggedOut() throws Exception {
        // With authorized false the save fails at once with "not authorized".
        authorized = false;
        Skynet.saveGameData("slot-1", new byte[] { 1 }, (ok, message) -> got.add("saved " + ok + " " + message));
        await("saved false not authorized");
        // With the user plugin removed the save fails with the same message.
        TestEnv.plugins().remove("user");
        Skynet.saveGameData("slot-1", new byte[] { 1 }, (ok, message) -> got.add("again " + ok + " " + message));
        await("again false not authorized");
        // The only recorded call is the first save's isAuthorized check: the second save had no
        // user plugin to ask, and neither save sent anything.
        assertEquals(Arrays.asList("user.isAuthorized"), calls);
    }

    /** More games: off for this build's "pay" channel; on for China Mobile, where it opens the operator's portal. */
    @Test
    public void moreGames() throws Exception {
        // Under this build's default "pay" setting more games is off, so showMoreGames starts
        // nothing.
        assertFalse(Skynet.isMoreGameEnabled());
        Skynet.showMoreGames();
        TestEnv.idleFor(200);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Setting "pay" to "cm" turns more games on, and showMoreGames then opens a view intent on
        // the operator's portal host.
        config("pay", "cm");
        assertTrue(Skynet.isMoreGameEnabled());
        Skynet.showMoreGames();
        Intent intent = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("g.10086.cn", intent.getData().getHost());
    }

    /** The game's resume and pause reach the plugins listening for them, and the payment plugin. */
    @Test
    public void resumeAndPauseReachThePlugins() throws Exception {
        Skynet.onResume(activity);
        TestEnv.idleUntil(() -> calls.contains("listener.onResume") && calls.contains("pay_ledou.onResume"), 5000);
        Skynet.onPause(activity);
        TestEnv.idleUntil(() -> calls.contains("listener.onPause") && calls.contains("pay_ledou.onPause"), 5000);
        // onPause keeps the activity it was given as the cache's current activity.
        assertSame(activity, SkynetCache.get().getCurrentActivity());
    }

    /**
     * The data-use prompt shows the asset's text; "exit" closes the game; "agree" without the box ticked lets the
     * game on but asks again; ticked, it is not shown again and the game is let on at once.
     */
    @Test
    public void dataUsePromptUntilAgreed() throws Exception {
        final List<String> heard = new CopyOnWriteArrayList<String>();
        // The listener receives a null view when the prompt is skipped and a real view when it is
        // agreed, so heard tells the two apart.
        View.OnClickListener listener = v -> heard.add(v == null ? "skipped" : "agreed");
        SkynetCache.get().setCurrentActivity(activity);
        new FlowPromptChecker().showWithListener(activity, listener);
        // The positive button is exit: it finishes the activity and never calls the listener.
        click(awaitDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertTrue(heard.isEmpty());

        FlowPromptChecker checker = new FlowPromptChecker();
        checker.showWithListener(activity, listener);
        AlertDialog dialog = awaitDialog();
        // promptContent holds the text read from the asset, checked here by its first words.
        assertTrue(checker.promptContent.startsWith("本游戏在运行时需要连接网络"));
        // Agree without the box ticked lets the game on but does not remember the choice, so the
        // next checker shows the prompt again.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        checker = new FlowPromptChecker();
        checker.showWithListener(activity, listener);
        dialog = awaitDialog();
        // Ticked, agree stores the choice and dismisses the dialog.
        checker.agreeCheckBox.setChecked(true);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());

        // After the stored agreement no dialog appears and the listener is called at once with
        // null, giving the final "skipped".
        new FlowPromptChecker().showWithListener(activity, listener);
        TestEnv.idleFor(50);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("agreed", "agreed", "skipped"), heard);
    }
}
