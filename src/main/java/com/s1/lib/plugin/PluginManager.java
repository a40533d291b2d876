package com.s1.lib.plugin;

import android.content.Context;
import android.util.Log;

import com.s1.lib.plugin.interfaces.PluginInterface;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Registry of the SDK's plugins, read from the asset skynet/plugins.xml
 * (&lt;plugin name mainClass version description/&gt;). Each listed plugin is created through its static
 * getInstance() when it has one, else through its no-arg constructor, then initialised in list order.
 */
public class PluginManager {

    public static final String PLUGIN_LIST = "skynet/plugins.xml";

    private static final String TAG = "PluginManager";

    private static PluginManager instance;

    private final Context appContext;
    /**
     * Linked maps keep list order for findAllPlugins. The synchronized wrappers let lookups run
     * outside the manager's lock.
     */
    private final Map<String, PluginEntry> entries = Collections.synchronizedMap(new LinkedHashMap<String, PluginEntry>());
    private final Map<String, PluginInterface> plugins = Collections.synchronizedMap(new LinkedHashMap<String, PluginInterface>());

    private PluginManager(Context context) {
        // The application context, so the manager holds no activity for the life of the process.
        appContext = context.getApplicationContext();
    }

    /** The first call with a context creates the manager; later calls return it whatever they pass (null too). */
    public static synchronized PluginManager getDefault(Context context) {
        // A null context before the first real one leaves the manager unmade and returns null.
        if (instance == null && context != null) {
            instance = new PluginManager(context);
        }
        return instance;
    }

    /**
     * Loads every listed plugin not loaded yet. A plugin whose class is not in this build is logged and
     * skipped; false means the list could not be read or a plugin failed to be created or initialised.
     */
    public synchronized boolean loadAllPlugins() {
        List<PluginEntry> list;
        try {
            list = readPluginList();
        } catch (Exception e) {
            Log.e(TAG, "cannot read assets/" + PLUGIN_LIST, e);
            return false;
        }
        for (PluginEntry entry : list) {
            // A name listed twice is loaded once, with its first entry. findEntry then gives the
            // last one read.
            entries.put(entry.name, entry);
            // Already loaded: a later call neither creates nor initialises it again.
            if (plugins.containsKey(entry.name))
                continue;
            PluginInterface plugin;
            try {
                // Loaded without initialising the class. A line without mainClass fails here and
                // stops loading.
                plugin = create(Class.forName(entry.mainClass, false, PluginManager.class.getClassLoader()));
            } catch (ClassNotFoundException | NoClassDefFoundError e) {
                Log.w(TAG, "plugin " + entry.name + " skipped: " + entry.mainClass + " is not in this build (" + e + ")");
                continue;
            } catch (Throwable e) {
                Log.e(TAG, "plugin " + entry.name + " (" + entry.mainClass + ") cannot be created", e);
                // Plugins after this one stay unloaded and earlier ones stay loaded, so a later
                // call resumes at this one.
                return false;
            }
            try {
                // A plugin not derived from Plugin gets no context and no onInitialize call.
                if (plugin instanceof Plugin) {
                    ((Plugin) plugin).attach(appContext, entry);
                    ((Plugin) plugin).onInitialize(appContext);
                }
            } catch (Throwable e) {
                Log.e(TAG, "plugin " + entry.name + " failed to initialise", e);
                // The plugin is not stored, so a later call tries it again.
                return false;
            }
            // Stored only after initialising, so findPlugin never returns a half-initialised
            // plugin.
            plugins.put(entry.name, plugin);
            Log.i(TAG, "plugin " + entry.name + " loaded");
        }
        return true;
    }

    /** A plugin of the class, through its static getInstance() or its no-arg constructor. */
    public static PluginInterface create(Class<?> cls) throws Exception {
        Object plugin;
        Method getInstance = null;
        try {
            getInstance = cls.getMethod("getInstance");
        } catch (NoSuchMethodException e) {
            // created through its constructor
        }
        // A getInstance that is not static falls through to the constructor.
        if (getInstance != null && Modifier.isStatic(getInstance.getModifiers())) {
            plugin = getInstance.invoke(null);
        } else {
            // Throws when the class has no no-arg constructor.
            plugin = cls.getDeclaredConstructor().newInstance();
        }
        // A getInstance that returns null also ends up here.
        if (!(plugin instanceof PluginInterface))
            throw new ClassCastException(cls.getName() + " is not a plugin");
        return (PluginInterface) plugin;
    }

    private List<PluginEntry> readPluginList() throws Exception {
        final List<PluginEntry> list = new ArrayList<PluginEntry>();
        InputStream in = appContext.getAssets().open(PLUGIN_LIST);
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    // The parser is not namespace-aware, so qName is the plain tag name.
                    if (qName.equals("plugin")) {
                        PluginEntry entry = new PluginEntry();
                        // A missing attribute leaves its field null.
                        entry.name = attributes.getValue("name");
                        entry.mainClass = attributes.getValue("mainClass");
                        entry.version = attributes.getValue("version");
                        entry.description = attributes.getValue("description");
                        list.add(entry);
                    }
                }
            });
        } finally {
            // Closed even when parsing fails.
            in.close();
        }
        return list;
    }

    /** The loaded plugin of that name, or null. */
    public PluginInterface findPlugin(String name) {
        return plugins.get(name);
    }

    public boolean existsPlugin(String name) {
        return plugins.containsKey(name);
    }

    /** The list entry of that name (loaded or not), or null. */
    public PluginEntry findEntry(String name) {
        return entries.get(name);
    }

    /** The loaded plugins that are instances of the given type, in list order. */
    public ArrayList<PluginInterface> findAllPlugins(Class<?> capability) {
        ArrayList<PluginInterface> result = new ArrayList<PluginInterface>();
        // Iterating a synchronized map's view needs the map's own lock.
        synchronized (plugins) {
            for (PluginInterface plugin : plugins.values()) {
                if (capability.isInstance(plugin))
                    result.add(plugin);
            }
        }
        return result;
    }
}
