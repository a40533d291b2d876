/*
 * Keeps one application-wide reader that copies an asset's bytes into memory in 4096-byte chunks
 * and decodes them as UTF-8, turning any failure into an empty string.
 */
package com.ixlavik.lib.internal;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the app's assets as text.
 */
public final class AssetLoader {

    private static AssetLoader instance;

    private final Context context;

    private AssetLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AssetLoader getInstance(Context context) {
        // Only the first caller's context is kept; later arguments are ignored.
        if (instance == null) {
            instance = new AssetLoader(context);
        }
        return instance;
    }

    /** The asset's text (UTF-8), or "" when it is missing or cannot be read. */
    public String readText(String path) {
        try {
            InputStream in = context.getAssets().open(path);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at end of stream; only the n bytes read are written.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A missing asset and any read failure end here, so callers cannot tell an empty file
            // from a failure.
            return "";
        }
    }
}
