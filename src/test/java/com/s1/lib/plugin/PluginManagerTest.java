/*
 * Tests PluginManager's loading of its plugin list, and the post and invoke methods of the Plugin
 * base class. The first test checks each name in NAMES: an entry must always exist, and a plugin
 * object must exist exactly when Class.forName finds the entry's main class in this build. The
 * count of classes found must equal findAllPlugins over PluginInterface, and calling
 * loadAllPlugins a second time must also succeed. The second test uses Probe, a minimal Plugin
 * subclass, to call post from a worker thread and to call one of its methods by name.
 */
package com.s1.lib.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    /**
     * Names the plugin list must contain; the test fails if any of them has no entry.
     */
    private static final String[] NAMES = { "user_sina", "user_qq", "user_qihoo", "user_renren", "msdk", "user", "pay_ledou",
            "norm", "activity", "notice", "sns", "idswz", "skynet_base", "weixin", "user_tencent", "vip", "contact",
            "activity_h5", "lbs", "forum", "service", "baidu_dk", "uc", "oppo" };

    /**
     * Every listed plugin is registered under its name: created from its main class (through getInstance() where
     * it has one) when the class is in the build, else skipped without failing the load. Unlisted names stay absent.
     */
    @Test
    public void listedPluginsAreLoadedOrSkippedByName() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SkynetCache.get(app);
        PluginManager pm = PluginManager.getDefault(app);
        // getDefault(null) returns the same object once it exists, so only the first call needs
        // the context.
        assertSame(pm, PluginManager.getDefault(null));
        assertTrue(pm.loadAllPlugins());

        int loaded = 0;
        for (String name : NAMES) {
            PluginEntry entry = pm.findEntry(name);
            assertNotNull(name, entry);
            assertEquals("2.0", entry.version);
            Class<?> cls;
            try {
                // ClassNotFoundException means the plugin's class is absent from this build; the
                // manager must then hold no plugin under that name.
                cls = Class.forName(entry.mainClass);
            } catch (ClassNotFoundException e) {
                assertNull(pm.findPlugin(name));
                assertFalse(pm.existsPlugin(name));
                continue;
            }
            PluginInterface plugin = pm.findPlugin(name);
            assertSame(cls, plugin.getClass());
            assertEquals(entry.description, plugin.getDescription());
            try {
                Method getInstance = cls.getMethod("getInstance");
                // A static getInstance is called with a null target; the plugin the manager holds
                // must be that very object.
                assertSame(getInstance.invoke(null), plugin);
            } catch (NoSuchMethodException e) {
                // created through its constructor
            }
            loaded++;
        }
        // The count of main classes found must equal the number of registered plugins, so no
        // plugin outside the list may be registered.
        assertEquals(loaded, pm.findAllPlugins(PluginInterface.class).size());
        // Filtering by interface may return any subset, but each plugin it returns must implement
        // that interface.
        for (PluginInterface plugin : pm.findAllPlugins(OnLoginListener.class)) {
            assertTrue(plugin instanceof OnLoginListener);
        }
        assertNull(pm.findPlugin("no_such_plugin"));
        assertNull(pm.findEntry("no_such_plugin"));
        // A second full load still reports success.
        assertTrue(pm.loadAllPlugins());
    }

    /** post() runs its task on the main thread, from any thread; invoke() calls the plugin's method by name. */
    @Test
    public void pluginPostsToTheMainThreadAndInvokesByName() throws Exception {
        final Probe probe = new Probe();
        final AtomicReference<Thread> ranOn = new AtomicReference<Thread>();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                probe.post(new Runnable() {
                    @Override
                    public void run() {
                        ranOn.set(Thread.currentThread());
                    }
                });
            }
        });
        worker.start();
        // join makes sure post has run before the main looper is idled; idle then runs the queued
        // task.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ranOn.get());

        // invoke finds shout(String) on the probe by its name and parameter types, and returns its
        // result.
        assertEquals("HI", probe.invoke("shout", new Class<?>[] { String.class }, new Object[] { "hi" }));
    }

    /**
     * onInitialize is left empty; this test uses only post and invoke.
     */
    public static class Probe extends Plugin {
        @Override
        protected void onInitialize(Context appContext) {
        }

        public String shout(String text) {
            return text.toUpperCase();
        }
    }
}
