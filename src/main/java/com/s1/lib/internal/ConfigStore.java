package com.s1.lib.internal;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * The game's SDK settings, read once from assets/skynet_config.txt: one "key=value" a line, lines
 * starting with '#' and blank lines ignored. A key that is not listed reads as null.
 */
public class ConfigStore {

    public static final String CONFIG_FILE = "skynet_config.txt";

    private static final String TAG = "ConfigStore";

    private static ConfigStore instance;
    /**
     * Static and shared by ConfigStore and ConfigReader. Whichever is built first loads the file,
     * and later instances reuse it.
     */
    private static Map<String, String> values;

    protected ConfigStore(Context context) {
        load(context);
    }

    /** The first call's context is the one read; later calls may pass any context, or null. */
    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context);
        }
        return instance;
    }

    public String getString(String key) {
        return values.get(key);
    }

    public String getValue(String key) {
        return values.get(key);
    }

    private static synchronized void load(Context context) {
        // Already loaded, so the context passed now is ignored.
        if (values != null)
            return;
        Map<String, String> map = new HashMap<String, String>();
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    int eq = line.indexOf('=');
                    // Lines without '=' or with nothing before it are skipped. "a=b=c" gives key
                    // "a" and value "b=c".
                    if (line.length() == 0 || line.startsWith("#") || eq <= 0)
                        continue;
                    // A repeated key keeps its last value. Spaces around the key and the value are
                    // dropped.
                    map.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            // A missing or unreadable file, or a null context, ends here. The keys read before the
            // failure are kept.
            Log.e(TAG, "cannot read assets/" + CONFIG_FILE, e);
        }
        // Set even after a failure, so the file is never tried again and unknown keys read as
        // null.
        values = map;
    }
}
