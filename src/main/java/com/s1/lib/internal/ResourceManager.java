package com.s1.lib.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A plugin's strings and drawables, read from assets. Strings come from values.xml files
 * (&lt;resources&gt;&lt;string name="key"&gt;text&lt;/string&gt;...) under &lt;dir&gt;/&lt;type&gt;/: type "string"
 * holds the default texts and "string-&lt;language&gt;_&lt;COUNTRY&gt;" those of a locale, which override them
 * for the device's locale (the exact locale first, else one of the same language). Drawables are
 * image files under the drawable folders, searched in the order they were added.
 */
public class ResourceManager {

    /** The SDK's shared texts (server error messages). */
    public static final String SHARED_DIR = "skynet/common";

    private static final String TAG = "ResourceManager";
    private static final String STRING_TYPE = "string";

    /**
     * Created lazily; getInstance is synchronized so only one instance is ever built.
     */
    private static ResourceManager instance;

    private final Context context;
    private final List<String[]> stringFiles = new ArrayList<String[]>();
    private final List<String> drawableDirs = new ArrayList<String>();
    private final Map<String, String> strings = new HashMap<String, String>();

    public ResourceManager(Context context) {
        // Keeps the application context, so a long-lived instance holds no Activity.
        this.context = context.getApplicationContext();
    }

    /** The shared texts of {@link #SHARED_DIR}. */
    public static synchronized ResourceManager getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceManager(context);
            instance.addResources(SHARED_DIR, STRING_TYPE, new String[] { "values.xml" });
            // The shared texts have only an en_US locale; on any other locale the default texts
            // are used.
            instance.addResources(SHARED_DIR, STRING_TYPE + "-en_US", new String[] { "values.xml" });
            // Loaded once; files added later are read only after another load().
            instance.load();
        }
        return instance;
    }

    /** Adds string files of one type ("string", "string-en_US"...) under dir; read by {@link #load()}. */
    public void addResources(String dir, String type, String[] files) {
        // Kept in the order added; within one pass a later file overrides an earlier one's keys.
        for (String file : files) {
            stringFiles.add(new String[] { dir, type, file });
        }
    }

    public void addResourceFiles(String dir, String type, String[] files) {
        addResources(dir, type, files);
    }

    public void addStringFiles(String dir, String type, String[] files) {
        addResources(dir, type, files);
    }

    public void addResource(String dir, String type, String[] files) {
        addResources(dir, type, files);
    }

    public void addFiles(String dir, String type, String[] files) {
        addResources(dir, type, files);
    }

    /** Adds drawable folders under dir. */
    public void addResourceDirs(String dir, String[] subdirs) {
        for (String subdir : subdirs) {
            // Example: dir "p" and subdir "drawable" give "p/drawable".
            drawableDirs.add(dir + "/" + subdir);
        }
    }

    public void addDrawableDirs(String dir, String[] subdirs) {
        addResourceDirs(dir, subdirs);
    }

    public void addFolders(String dir, String[] subdirs) {
        addResourceDirs(dir, subdirs);
    }

    /** Reads the default strings, then those of the locale type that fits the device's locale best. */
    public synchronized void load() {
        // Rebuilt from scratch on every load, so a key that no longer exists does not linger.
        strings.clear();
        String localeType = pickLocaleType(Locale.getDefault());
        // Defaults first and the locale's files second, so the locale's texts override the same
        // keys and others keep their default.
        for (String[] file : stringFiles) {
            if (file[1].equals(STRING_TYPE))
                readStrings(file[0] + "/" + file[1] + "/" + file[2]);
        }
        for (String[] file : stringFiles) {
            if (file[1].equals(localeType))
                readStrings(file[0] + "/" + file[1] + "/" + file[2]);
        }
    }

    public void apply() {
        load();
    }

    private String pickLocaleType(Locale locale) {
        // Example: en_US gives "string-en_US"; an empty country gives "string-en_", which only the
        // same-language search can match.
        String exact = STRING_TYPE + "-" + locale.getLanguage() + "_" + locale.getCountry();
        String sameLanguage = null;
        for (String[] file : stringFiles) {
            if (file[1].equals(exact))
                return exact;
            // The first added type of the same language is taken, e.g. "string-en_GB" for en_US
            // when there is no en_US.
            if (sameLanguage == null && file[1].startsWith(STRING_TYPE + "-" + locale.getLanguage() + "_"))
                sameLanguage = file[1];
        }
        // Null when nothing fits; load then reads only the defaults.
        return sameLanguage;
    }

    private void readStrings(String path) {
        try {
            InputStream in = context.getAssets().open(path);
            try {
                SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
                    private String name;
                    private final StringBuilder text = new StringBuilder();

                    @Override
                    public void startElement(String uri, String localName, String qName, Attributes attributes) {
                        if (qName.equals("string")) {
                            // A string without a name attribute is skipped.
                            name = attributes.getValue("name");
                            text.setLength(0);
                        }
                    }

                    @Override
                    public void characters(char[] ch, int start, int length) {
                        // Text of elements nested inside a string is collected too.
                        if (name != null)
                            text.append(ch, start, length);
                    }

                    @Override
                    public void endElement(String uri, String localName, String qName) {
                        if (qName.equals("string") && name != null) {
                            // A key already read is overwritten.
                            strings.put(name, text.toString());
                            name = null;
                        }
                    }
                });
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // The file is skipped, but strings read before the error stay in the map.
            Log.e(TAG, "cannot read assets/" + path, e);
        }
    }

    /** The text under the key, or null. */
    public synchronized String getString(String key) {
        return strings.get(key);
    }

    /** A new drawable of the image file (e.g. "close.png"), from the first drawable folder holding it; null when none does. */
    public Drawable getDrawable(String fileName) {
        // Folders are tried in the order added; the first that holds the file wins.
        for (String dir : drawableDirs) {
            String path = dir + "/" + fileName;
            InputStream in;
            try {
                in = context.getAssets().open(path);
            } catch (Exception e) {
                // A folder without the file is skipped.
                continue;
            }
            try {
                // A file that opens but cannot be decoded gives null, and later folders are not
                // tried.
                return Drawable.createFromStream(in, fileName);
            } finally {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return null;
    }
}
