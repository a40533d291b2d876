package com.valretix.interstitialaggregationad.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP for both ad SDKs' NetworkExecute: requests run one after another on a worker thread, and their results are
 * handed back on the main thread.
 */
public final class HttpExecutor {
    private static final String TAG = "HttpExecutor";
    /**
     * Connect and read each get up to 15 s, so one request can last about 30 s.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * One thread runs both SDKs' requests in order, so analytics posts queue behind config
     * fetches.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "AdNetworkExecute");
            // Daemon, so the worker never keeps the process alive.
            thread.setDaemon(true);
            return thread;
        }
    });

    private HttpExecutor() {
    }

    public static void execute(Runnable work) {
        WORKER.execute(work);
    }

    public static void onMainThread(Runnable task) {
        // A new Handler on each call. Tasks run in the order they were posted.
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** "?name=value&..." with the values URL-encoded (a null value is sent empty). */
    public static String query(String... namesAndValues) throws IOException {
        StringBuilder query = new StringBuilder();
        // A trailing name with no value is dropped. query("appkey", "a b", "channelId", null)
        // gives "?appkey=a+b&channelId=".
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            // Only the values are encoded, so names must already be safe for a URL.
            query.append(i == 0 ? '?' : '&').append(namesAndValues[i]).append('=')
                    .append(URLEncoder.encode(namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1], "UTF-8"));
        }
        return query.toString();
    }

    /** The body of a GET; an answer other than 2xx is an IOException. */
    public static String get(String url) throws IOException {
        return request(url, null);
    }

    /** POSTs the text as the body and gives the answer's body; an answer other than 2xx is an IOException. */
    public static String post(String url, String body) throws IOException {
        return request(url, body);
    }

    /** POSTs a record in the background; a failure is logged. */
    public static void postRecord(final String url, final String record) {
        // Null or empty records are logged and never sent.
        if (record == null || record.isEmpty()) {
            Log.w(TAG, "empty record, not sent to " + url);
            return;
        }
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    post(url, record);
                } catch (IOException e) {
                    Log.w(TAG, "post failed: " + e);
                }
            }
        });
    }

    private static String request(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // A null body means GET and a non-null body means POST, so an empty body is still a
            // POST.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // Any status outside 200–299 fails before the body is read.
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read gives -1 at end of stream; the buffer is never empty, so 0 does not occur.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8, whatever charset the server declares.
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
