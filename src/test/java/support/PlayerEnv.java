package support;

import android.app.Activity;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetDlog;
import com.dornero.android.SkynetSettings;
import com.s1.lib.internal.DataCache;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import standin.StubServer;
import standin.TokenEndpoints;

/**
 * For the tests of the plugins that need a player (activity, notice): the SDK started by Skynet.initialize, with
 * doubles for the plugins the test plays ("user" answers for the signed-in player; "pay_ledou" and "skynet_base"
 * answer nothing, so the start stops after the plugins are loaded), and players signed in at the stand-in server.
 */
public final class PlayerEnv {

    public StubServer server;
    public Activity activity;
    /** The signed-in player's id, or null; what the user double answers with. */
    public volatile Long player;

    private final Map<String, PluginInterface> replaced = new HashMap<String, PluginInterface>();

    /** Starts the stand-in and the SDK, with the game's registered key; all listed plugins in this build are loaded. */
    public Activity start() throws Exception {
        server = TestEnv.setUp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkynetCache.get(activity);
        PluginManager.getDefault(activity);
        // The doubles go in before initialize, so the SDK loads them instead of the real plugins.
        double_("user", UserInterface.class);
        double_("pay_ledou", LedouPaymentInterface.class);
        double_("skynet_base", InitializeInterface.class);
        // The SDK starts once per JVM; later tests skip this.
        if (!Skynet.isSdkInitCompleted()) {
            Skynet.initialize(activity, new SkynetSettings("YOUR_SKYNET_KEY", "YOUR_SKYNET_SECRET"), null, false);
            TestEnv.idleUntil(Skynet::isSdkInitCompleted, 5000);
        }
        // Loads the plugins only after initialization has completed.
        PluginManager.getDefault(null).loadAllPlugins();
        SkynetCache cache = SkynetCache.get();
        cache.put(SkynetCache.KEY_CONSUMER_KEY, "YOUR_SKYNET_KEY");
        cache.put(SkynetCache.KEY_CONSUMER_SECRET, "YOUR_SKYNET_SECRET");
        cache.commit();
        cache.setCurrentActivity(activity);
        server.clearReceived();
        return activity;
    }

    /** A new account signs in: its token goes to SkynetCache, and the plugins hear of the login as from the user plugin. */
    public long signIn() throws Exception {
        long id = TokenEndpoints.addAccount("player-" + UUID.randomUUID(), "secret");
        JSONObject token = new JSONObject(TokenEndpoints.issueToken(id));
        useToken(token.getString("token_key"), token.getString("token_secret"));
        player = id;
        // cached answers of the last player's session go, as a new player's would not hold them
        DataCache.getInstance().put("v2/sdk_activity", "", 0);
        UserInterface user = (UserInterface) PluginManager.getDefault(null).findPlugin("user");
        for (PluginInterface plugin : PluginManager.getDefault(null).findAllPlugins(OnLoginListener.class)) {
            ((OnLoginListener) plugin).onUserLoggedIn(user);
        }
        return id;
    }

    /** No player: the token goes. */
    public void signOut() {
        // A null key and secret leave no token.
        useToken(null, null);
        player = null;
    }

    private static void useToken(String key, String secret) {
        SkynetCache.get().put(SkynetCache.KEY_ACCESS_TOKEN, key);
        SkynetCache.get().put(SkynetCache.KEY_TOKEN_SECRET, secret);
        SkynetCache.get().commit();
    }

    /** Puts back the plugins the doubles replaced. */
    public void stop() throws Exception {
        TestEnv.restorePlugins(replaced);
        // Runs after the real plugins are back.
        signOut();
        // the answers kept are the stand-in's, which other tests do not expect
        DataCache.getInstance().put("v2/sdk_activity", "", 0);
        DataCache.getInstance().put("casual_notice/list", "", 0);
        // The notice list is cached in SkynetCache under the same key, so it is cleared there too.
        SkynetCache.get().put("casual_notice/list", null);
        SkynetDlog.onExit();
    }


    private void double_(final String name, Class<?> type) throws Exception {
        Object plugin = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> {
                    // equals and hashCode go by identity and toString gives the name, so a double
                    // works as a map key or set element.
                    if (method.getDeclaringClass() == Object.class)
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : name;
                    // Authorized exactly while a player is signed in.
                    if (method.getName().equals("isAuthorized"))
                        return player != null;
                    // Only the "PID" key is answered. Other keys fall through to null.
                    if (method.getName().equals("getExtendValue") && "PID".equals(args[0]))
                        return player == null ? null : String.valueOf(player);
                    // Object return types give null. boolean gives false and every other primitive
                    // gives 0.
                    if (!method.getReturnType().isPrimitive())
                        return null;
                    return method.getReturnType() == boolean.class ? (Object) false : (Object) 0;
                });
        PluginInterface old = TestEnv.plugins().put(name, (PluginInterface) plugin);
        // Only the first replacement is kept, so a repeated start still restores the real plugin
        // and not an earlier double.
        if (!replaced.containsKey(name))
            replaced.put(name, old);
    }
}
