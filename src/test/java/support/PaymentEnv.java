package support;

import android.app.Activity;
import android.os.Handler;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetDlog;
import com.dornero.android.SkynetSettings;
import com.ixlavik.android.Ixlavik;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import standin.StubServer;
import standin.TokenEndpoints;

/**
 * For the payment tests: the SDK started by Skynet.initialize with the real "pay_ledou" plugin and the Play Store
 * installed; "skynet_base" and "user" are doubles that record their calls in got (the user double answers the
 * logged-in player's extend values), and players log in as the user plugin tells the payment plugin.
 */
public final class PaymentEnv {

    /** What reached the game's callbacks, and the doubles' calls. */
    public static final List<String> got = new CopyOnWriteArrayList<String>();
    /**
     * Static, so the doubles of every instance read the same values. login fills it and nothing
     * here empties it.
     */
    static final Map<String, String> extendValues = new HashMap<String, String>();
    private static boolean loggedIn;

    public StubServer server;
    public Activity activity;
    private final Map<String, PluginInterface> replaced = new HashMap<String, PluginInterface>();

    public Activity start() throws Exception {
        server = TestEnv.setUp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayStore.install(activity.getApplication());
        // Called with the activity before any of the calls below that pass no context.
        SkynetCache.get(activity);
        PluginManager.getDefault(activity);
        // The doubles go in before initialize, so the SDK finds them while it starts.
        double_("skynet_base", InitializeInterface.class);
        double_("user", UserInterface.class);
        // Cleared before initialize, or a "completed" left by an earlier test would end the wait
        // at once.
        got.clear();
        // The SDK starts once per JVM; later tests reuse it.
        if (!Ixlavik.isSdkInitCompleted()) {
            initialize();
        }
        // the test's activity is the game's, in front (as its onResume would tell the payment SDK)
        Ixlavik.setCurrentActivity(activity);
        // Clears the server only after the payment thread is done, so the test sees just its own
        // requests.
        payThreadDone();
        server.clearReceived();
        return activity;
    }

    /** Lets the answers to a login's profile requests land in this test, and puts back the plugins the doubles replaced. */
    public void stop() throws Exception {
        // Waits 300 ms only after a login, so its profile answers land here and not in the next
        // test.
        if (loggedIn) {
            TestEnv.idleFor(300);
            loggedIn = false;
        }
        SkynetDlog.onExit();
        TestEnv.restorePlugins(replaced);
    }

    public void initialize() throws Exception {
        Skynet.initialize(activity, new SkynetSettings("YOUR_SKYNET_KEY", "YOUR_SKYNET_SECRET"),
                new Skynet.SkynetInterface() {
                    @Override
                    public void onSdkInitializeCompleted() {
                        got.add("completed");
                    }
                }, false);
        TestEnv.idleUntil(() -> got.contains("completed"), 20000);
    }

    /** Waits until the payment SDK's thread has done what was posted to it. */
    public static void payThreadDone() throws Exception {
        // Work posted to a Handler runs in order, so the latch counts down only after what was
        // posted before it.
        Field f = Ixlavik.class.getDeclaredField("sApiHandler");
        f.setAccessible(true);
        final CountDownLatch done = new CountDownLatch(1);
        ((Handler) f.get(null)).post(done::countDown);
        TestEnv.idleUntil(() -> done.getCount() == 0, 10000);
    }

    /** A new player logs in: the user plugin holds its token, then the login listeners hear of it. */
    public static long login() throws Exception {
        // nanoTime gives each call its own account name.
        long player = TokenEndpoints.addAccount("player-" + System.nanoTime(), "pw");
        JSONObject token = new JSONObject(TokenEndpoints.issueToken(player));
        SkynetCache cache = SkynetCache.get();
        cache.put(SkynetCache.KEY_ACCESS_TOKEN, token.getString("token_key"));
        cache.put(SkynetCache.KEY_TOKEN_SECRET, token.getString("token_secret"));
        cache.commit();
        // The user double answers getExtendValue from these.
        extendValues.put("LAST_LOGIN_USER_ID", "u" + player);
        extendValues.put("GID", "g-7");
        OnLoginListener payment = (OnLoginListener) PluginManager.getDefault(null).findPlugin("pay_ledou");
        payment.onUserLoggedIn((UserInterface) PluginManager.getDefault(null).findPlugin("user"));
        // Returns only after the payment plugin's login work has run on its thread.
        payThreadDone();
        loggedIn = true;
        return player;
    }

    /** The game's purchase callback: "bought <sku>" or "not bought <sku> <error>" in got. */
    public static Skynet.PurchaseCallback purchaseCallback() {
        return new Skynet.PurchaseCallback() {
            public void onPurchaseSucceeded(String identifier) {
                got.add("bought " + identifier);
            }

            public void onPurchaseFailed(String identifier, String error) {
                got.add("not bought " + identifier + " " + error);
            }
        };
    }

    /** Waits for the text to reach got. */
    public static void await(final String what) throws Exception {
        TestEnv.idleUntil(() -> got.contains(what), 20000);
    }


    private void double_(final String name, Class<?> type) throws Exception {
        Object plugin = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> {
                    // Answered from extendValues without being recorded. Unknown keys give null.
                    if (method.getName().equals("getExtendValue"))
                        return extendValues.get(args[0]);
                    // Object methods are not recorded. They fall through, so equals answers false,
                    // hashCode 0 and toString null.
                    if (method.getDeclaringClass() != Object.class)
                        got.add(name + "." + method.getName());
                    // boolean gives false and int gives 0. Every other return type gives null.
                    return method.getReturnType() == boolean.class ? (Object) false
                            : method.getReturnType() == int.class ? (Object) 0 : null;
                });
        // Keeps the plugin that was replaced (null if the name had none) for stop to put back.
        replaced.put(name, TestEnv.plugins().put(name, (PluginInterface) plugin));
    }
}
