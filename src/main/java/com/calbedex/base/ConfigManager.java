/*
 * Fetches a text config over HTTP on a new background thread and passes it to a listener.
 * setListener starts the thread, which asks the listener for the URL, downloads it through load,
 * and calls onConfigLoaded on that same thread only when load returned text. A non-200 status or
 * any exception is logged and gives null, so the listener is then never called.
 */
package com.calbedex.base;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a remote config in the background once a listener is set, and hands its text to the listener.
 */
public final class ConfigManager {
    private static final String TAG = "ConfigManager";
    /**
     * Used for both the connect and each read, so a stalled server ends load after about 5 s per
     * stage instead of holding the thread.
     */
    private static final int TIMEOUT_MS = 5000;

    /** Says where the config is and takes it when it is loaded. */
    public interface ConfigListener {
        String getConfigUrl();

        void onConfigLoaded(String config);
    }

    private ConfigManager() {
    }

    /**
     * Each call starts a fresh thread and download; nothing is cached, so two calls fetch twice
     * and may call the listener twice.
     */
    public static void setListener(final ConfigListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String config = load(listener.getConfigUrl());
                if (config != null) {
                    listener.onConfigLoaded(config);
                }
            }
        }, TAG).start();
    }

    private static String load(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "config " + url + ": " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // read blocks until data arrives and returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.w(TAG, "config " + url + ": " + e);
            return null;
        }
    }
}
