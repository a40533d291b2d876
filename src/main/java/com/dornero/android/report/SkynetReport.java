/*
 * Pending records live as one JSON array string in private preferences, and every
 * read-modify-write runs under the class lock. initialize must run first: it records the
 * application context that resend and a context-less submitReportTask rely on. It then starts one
 * thread that takes all pending records, empties the store and sends each one. Records that fail
 * go back through submitReportTask and are appended after any records added in the meantime.
 */
package com.dornero.android.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the analytics records that could not be sent (method, full URL and body, in the app's preferences) and
 * sends them again in the background when {@link #initialize} runs at the next start; a record that fails again
 * stays kept.
 */
public final class SkynetReport {
    private static final String TAG = "SkynetReport";
    private static final String PREFS = "skynet_report";
    private static final String PENDING = "pending";
    /** The oldest records go first past this many. */
    private static final int MAX_PENDING = 200;
    private static final int TIMEOUT_MS = 5000;

    /**
     * Only an application context is stored, so this static field holds no activity.
     */
    private static Context sContext;

    private SkynetReport() {
    }

    public static void initialize(Context context) {
        synchronized (SkynetReport.class) {
            sContext = context.getApplicationContext();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                resend();
            }
        }, TAG).start();
    }

    /** Keeps a record that failed; without a context the one given to {@link #initialize} is used. */
    public static synchronized void submitReportTask(Context context, String method, String url, String body) {
        // The given context wins over the stored one; both are reduced to the application context.
        Context ctx = context != null ? context.getApplicationContext() : sContext;
        if (ctx == null) {
            Log.e(TAG, "not initialized, record lost: " + url);
            return;
        }
        try {
            JSONArray pending = read(ctx);
            pending.put(new JSONObject().put("method", method).put("url", url).put("body", body));
            // Trims from the front: with 200 already kept, one new record drops the single oldest.
            while (pending.length() > MAX_PENDING) {
                pending.remove(0);
            }
            write(ctx, pending);
        } catch (JSONException e) {
            Log.e(TAG, "record not kept", e);
        }
    }

    private static void resend() {
        Context ctx;
        JSONArray pending;
        // Taking the list and emptying the store under one lock means a record submitted meanwhile
        // is neither lost nor sent twice by this pass.
        synchronized (SkynetReport.class) {
            ctx = sContext;
            pending = read(ctx);
            write(ctx, new JSONArray());
        }
        // Sending runs outside the lock so slow connections do not block submitReportTask.
        for (int i = 0; i < pending.length(); i++) {
            JSONObject record = pending.optJSONObject(i);
            // A record without a method is sent as POST.
            String method = record.optString("method", "POST");
            String url = record.optString("url");
            String body = record.optString("body");
            if (!send(method, url, body)) {
                submitReportTask(ctx, method, url, body);
            }
        }
    }

    /** Sends one record; true when the server answered 200. */
    public static boolean send(String method, String url, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(method);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            byte[] data = body.getBytes("UTF-8");
            // A fixed length sets the Content-Length up front, so the body is streamed instead of
            // buffered.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            int code = conn.getResponseCode();
            conn.disconnect();
            // Only 200 counts as sent; any other code, such as 204, puts the record back.
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            Log.e(TAG, "send failed: " + url + " " + e);
            return false;
        }
    }

    private static JSONArray read(Context ctx) {
        try {
            // A missing value reads as an empty array; stored text that is not valid JSON is
            // dropped and treated as empty.
            return new JSONArray(prefs(ctx).getString(PENDING, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static void write(Context ctx, JSONArray pending) {
        // commit writes synchronously, so the store is on disk before the caller releases the
        // lock.
        prefs(ctx).edit().putString(PENDING, pending.toString()).commit();
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
