package com.ixlavik.lib.plugin;

import android.content.Context;
import android.util.Log;

import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The payment SDK's own plugin registry, read from the asset ixlavik/plugins.xml (&lt;plugin name mainClass/&gt;; a
 * payment-method plugin also names its method: methodId, label, priority). A plugin with a static getInstance() is
 * created through it, others through their no-arg constructor; payment plugins are initialised with the application
 * context. Plugins the game registers at run time join them.
 */
public class PluginManager2 {

    public static final String PLUGIN_LIST = "ixlavik/plugins.xml";

    private static final String TAG = "PluginManager2";

    private static PluginManager2 instance;

    private final Context appContext;
    /**
     * Insertion order is kept: file order first, then run-time registrations. A repeated name
     * replaces the plugin but keeps its first place.
     */
    private final Map<String, PluginInterface> plugins = Collections.synchronizedMap(new LinkedHashMap<String, PluginInterface>());
    /**
     * A list, not a set, so a method registered twice is offered twice.
     */
    private final List<PaymentMethod> methods = Collections.synchronizedList(new ArrayList<PaymentMethod>());

    private PluginManager2(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The first call with a context creates the registry and loads the list; later calls return it whatever they pass. */
    public static synchronized PluginManager2 getInstance(Context context) {
        // A null context before the first creation returns null and creates nothing.
        if (instance == null && context != null) {
            instance = new PluginManager2(context);
            // Loaded while the class lock is held, so no other caller of getInstance sees a
            // half-read list.
            instance.load();
        }
        return instance;
    }

    private void load() {
        try {
            InputStream in = appContext.getAssets().open(PLUGIN_LIST);
            try {
                SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
                    @Override
                    public void startElement(String uri, String localName, String qName, Attributes attributes) {
                        if (qName.equals("plugin")) {
                            add(attributes);
                        }
                    }
                });
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Entries parsed before a read or parse error stay registered; the rest of the file is
            // lost.
            Log.e(TAG, "cannot read assets/" + PLUGIN_LIST, e);
        }
    }

    private void add(Attributes entry) {
        String name = entry.getValue("name");
        PaymentMethod method = null;
        // These numbers are parsed outside the try below. A missing or non-numeric methodId or
        // priority ends the reading of the whole file, which load logs, not just this entry.
        if (entry.getValue("methodId") != null) {
            method = new PaymentMethod();
            method.methodId = Integer.parseInt(entry.getValue("methodId"));
            method.methodLabelStringId = entry.getValue("label");
            method.priority = Integer.parseInt(entry.getValue("priority"));
        }
        try {
            // Catching Throwable also skips a plugin whose class fails to link or initialise, and
            // the other plugins are still read.
            register(name, PluginManager.create(Class.forName(entry.getValue("mainClass"))), method);
        } catch (Throwable e) {
            Log.w(TAG, "plugin " + name + " skipped", e);
        }
    }

    /** Adds the plugin under the name (a payment plugin initialised), and the method it pays with, if any. */
    public void register(String name, PluginInterface plugin, PaymentMethod method) {
        // Initialised before it is stored, so getPlugin never hands out an uninitialised payment
        // plugin. If initialisation throws, nothing is registered.
        if (plugin instanceof AbstractPaymentPlugin) {
            ((AbstractPaymentPlugin) plugin).initialize(appContext);
        }
        plugins.put(name, plugin);
        if (method != null) {
            // The method is tied to the registry name, replacing any plugin value it carried.
            method.plugin = name;
            methods.add(method);
        }
    }

    /** The plugin of that name, or null. */
    public PluginInterface getPlugin(String name) {
        return plugins.get(name);
    }

    /** The plugins that are instances of the type, in list order. */
    public List<PluginInterface> getPlugins(Class<?> type) {
        List<PluginInterface> result = new ArrayList<PluginInterface>();
        // Iterating a synchronized map's view needs the map's own lock.
        synchronized (plugins) {
            for (PluginInterface plugin : plugins.values()) {
                if (type.isInstance(plugin)) {
                    result.add(plugin);
                }
            }
        }
        return result;
    }

    /** The payment methods of the payment plugins, in list order. */
    public List<PaymentMethod> getMethods() {
        synchronized (methods) {
            // A copy, so callers can iterate it while plugins are still registering.
            return new ArrayList<PaymentMethod>(methods);
        }
    }
}
