/*
 * Stand-in for Tencent MTA's StatService (the mta-sdk jar, not on Maven Central): the three calls the dlog SDK
 * makes when its asset flag "isMTA" is "true". Each call is logged and recorded in order; nothing is sent.
 */
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatService {
    private static final String TAG = "StatService";

    /** The calls so far, e.g. "onResume", "trackCustomKVEvent event_id {key=value}". */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    public static void onResume(Context context) {
        record("onResume");
    }

    public static void onPause(Context context) {
        record("onPause");
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        record("trackCustomKVEvent " + eventId + " " + properties);
    }

    private static void record(String call) {
        Log.i(TAG, call);
        calls.add(call);
    }
}
