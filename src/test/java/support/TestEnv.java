package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.PluginInterface;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StubServer;

/** What every test of the SDK needs: the stand-in server, mounted storage and a way to wait for results. */
public final class TestEnv {

    private TestEnv() {
    }

    /** Starts the stand-in server (once per JVM) and mounts external storage. */
    public static StubServer setUp() throws Exception {
        // Storage is mounted before the server starts, on every call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return StubServer.start();
    }

    /** The plugin manager's plugins by name (its own map), where a test puts its doubles. */
    @SuppressWarnings("unchecked")
    public static Map<String, PluginInterface> plugins() throws Exception {
        Field f = PluginManager.class.getDeclaredField("plugins");
        f.setAccessible(true);
        // This is the manager's own map, not a copy, so a put here replaces the plugin for the
        // SDK.
        return (Map<String, PluginInterface>) f.get(PluginManager.getDefault(null));
    }

    /** Puts back the plugins the doubles replaced (null: the name had none). */
    public static void restorePlugins(Map<String, PluginInterface> replaced) throws Exception {
        Map<String, PluginInterface> plugins = plugins();
        for (Map.Entry<String, PluginInterface> e : replaced.entrySet()) {
            // Null means the name had no plugin before, so the entry is removed rather than set to
            // null.
            if (e.getValue() == null)
                plugins.remove(e.getKey());
            else
                plugins.put(e.getKey(), e.getValue());
        }
    }

    /** Runs the main looper until the condition holds, while the SDK's background threads work; fails after the timeout. */
    public static void idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Idles before checking, so the condition sees what the main thread has just run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Checked after the condition, so it is always tested at least once, even with a
            // timeout of 0.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            // The sleep gives the background threads time to post their results.
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for a while (background threads get their time too). */
    public static void idleFor(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // With ms of 0 or less, the looper is not run at all.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
