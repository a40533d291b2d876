package com.dornero.android.user.frame;

import android.app.Activity;
import android.provider.Settings;

import com.google.gson.Gson;
import com.s1.lib.internal.DataCache;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.dornero.android.Skynet;
import com.dornero.android.SkynetDlog;
import com.dornero.android.SkynetSettings;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StubServer;
import standin.TokenEndpoints;
import support.TestEnv;

/**
 * The start of the user area's tests: the SDK initialized with the game's keys (those the stand-in knows), "pay_ledou"
 * played by a double that answers OK and records its calls (the payment plugin's billing state stays out of these tests
 * and theirs out of the payment tests). Each start logs the user out, forgets the stored token and account and gives
 * the device a new id (so a new guest account, and a new person on the social networks of the login plugins).
 */
public final class UserTestEnv {

    public static final String KEY = "YOUR_SKYNET_KEY";
    public static final String SECRET = "YOUR_SKYNET_SECRET";

    /** "name.method" of each call the double received. */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();
    private static final Map<String, PluginInterface> replaced = new HashMap<String, PluginInterface>();

    private UserTestEnv() {
    }

    /**
     * Order matters: the double goes in before initialize() so the SDK initializes it instead of
     * the real plugin, and the recordings and received requests are cleared last so a test sees
     * only what it caused.
     */
    public static StubServer start(Activity activity) throws Exception {
        StubServer server = TestEnv.setUp();
        PluginManager manager = PluginManager.getDefault(activity);
        // Read before initialize(), because it tells whether an earlier test already loaded the
        // user plugin. That decides both the initialize() and the onInitialize() below.
        boolean userLoaded = manager.existsPlugin("user");
        Map<String, PluginInterface> plugins = TestEnv.plugins();
        replaced.clear();
        // Map.put hands back the plugin the double replaces (or null), kept so stop() can put it
        // back.
        replaced.put("pay_ledou", plugins.put("pay_ledou", double_("pay_ledou", LedouPaymentInterface.class)));
        if (!Skynet.isSdkInitCompleted() || !userLoaded) {
            Skynet.initialize(activity, new SkynetSettings(KEY, SECRET), null, false);
            // Waits up to 5000 ms for the double's initialize and for the user plugin to load.
            TestEnv.idleUntil(() -> calls.contains("pay_ledou.initialize") && manager.existsPlugin("user"), 5000);
            SkynetDlog.onExit();
        }
        // Written on every start, also when initialize() was skipped, so the cache holds this
        // class's key and secret whatever an earlier test left there.
        SkynetCache.get().put(SkynetCache.KEY_CONSUMER_KEY, KEY);
        SkynetCache.get().put(SkynetCache.KEY_CONSUMER_SECRET, SECRET);
        SkynetCache.get().commit();
        UserPlugin plugin = UserPlugin.getInstance();
        if (userLoaded) // started by an earlier test: opens its preferences again, in this test's storage
            plugin.onInitialize(plugin.getApplicationContext());
        plugin.loggedIn = false;
        plugin.user = null;
        plugin.account = null;
        plugin.getApplicationContext().getSharedPreferences("user", 0).edit().clear().commit();
        // a new device: its own guest account
        Settings.Secure.putString(plugin.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID,
                UUID.randomUUID().toString());
        DataCache.getInstance().put("account/basic_info", "", 0);
        // Cleared after the setup, so the double's initialize call and the setup's requests don't
        // show in the test.
        calls.clear();
        server.clearReceived();
        return server;
    }

    /** Puts back the plugins the doubles stood for and stops the session thread that initialize() started. */
    public static void stop() throws Exception {
        TestEnv.restorePlugins(replaced);
        SkynetDlog.onExit();
    }

    /** The pair of a new token of the player. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> tokenOf(long player) {
        // Gson reads into a raw HashMap, so numbers in the pair come back as Double.
        return new Gson().fromJson(TokenEndpoints.issueToken(player), HashMap.class);
    }

    private static PluginInterface double_(final String name, Class<?> type) {
        return (PluginInterface) Proxy.newProxyInstance(UserTestEnv.class.getClassLoader(),
                new Class<?>[] { type, PluginInterface.class }, (proxy, method, args) -> {
                    // Object's methods are answered here and never recorded: equals and hashCode
                    // by identity, and toString, the only other one a proxy passes on, as the
                    // name.
                    if (method.getDeclaringClass() == Object.class)
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : name;
                    calls.add(name + "." + method.getName());
                    // A call with no arguments has null args. Every PluginResultHandler argument
                    // is answered OK at once, on the calling thread.
                    for (Object a : args == null ? new Object[0] : args) {
                        if (a instanceof PluginResultHandler)
                            ((PluginResultHandler) a).onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
                    }
                    // Only boolean among primitive returns gets a value. A method returning
                    // another primitive would get null, which the proxy turns into a
                    // NullPointerException.
                    return method.getReturnType() == boolean.class ? (Object) false : null;
                });
    }
}
