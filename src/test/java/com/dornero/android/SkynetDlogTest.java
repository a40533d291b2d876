/*
 * Tests the dlog session end to end. init sends DeviceStart, then a session thread follows the
 * process importance that appImportance sets: foreground sends PlayerLogin and StatService
 * onResume, and cached sends PlayerLogout and onPause. Records are read from AnalyticsEndpoints
 * and matched by log name (element 0) plus a marker value, and the helpers poll for them because
 * they arrive asynchronously. After onExit, returning to the foreground must produce nothing new.
 */
package com.dornero.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.utils.LocalCache;
import com.tencent.stat.StatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.AnalyticsEndpoints;
import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class SkynetDlogTest {

    /**
     * Polls until some record has logName as element 0 and marker anywhere in it. The loop does
     * not stop at the first match, so with several matches the last one in list order is returned.
     * The one-element array lets the lambda hand its find back, because a lambda cannot assign a
     * captured local.
     */
    private static List<String> awaitRecord(final String logName, final String marker) throws Exception {
        final List<String>[] found = new List[1];
        TestEnv.idleUntil(() -> {
            for (List<String> record : AnalyticsEndpoints.dlogRecords()) {
                if (record.get(0).equals(logName) && record.contains(marker)) {
                    found[0] = record;
                }
            }
            return found[0] != null;
        }, 5000);
        return found[0];
    }

    /**
     * Counts matches at this moment, without waiting, so the test can compare counts taken before
     * and after a change.
     */
    private static int count(String logName, String marker) {
        int n = 0;
        for (List<String> record : AnalyticsEndpoints.dlogRecords()) {
            n += record.get(0).equals(logName) && record.contains(marker) ? 1 : 0;
        }
        return n;
    }

    /** Puts the app's process in the foreground or the background, as the system sees it. */
    private static void appImportance(Context context, int importance) {
        RunningAppProcessInfo process = new RunningAppProcessInfo(context.getPackageName(), Process.myPid(), null);
        process.importance = importance;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow's process list becomes this single entry for our package and pid, so any
        // reader of the running processes sees only it, at the given importance.
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void initSendsDeviceStartAndTheSessionFollowsTheApp() throws Exception {
        TestEnv.setUp();
        Context app = RuntimeEnvironment.getApplication();
        SkynetCache.get(app);
        // the ids the user plugin caches at login (UserPlugin.onPlayerLoginTrack)
        LocalCache.put("skynet_sdk_user_id_cache", "u-session");
        LocalCache.put("skynet_sdk_game_id_cache", "g-session");
        appImportance(app, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // Baseline, so the later assertions see only the StatService calls made after init.
        int mta = StatService.calls.size();

        // as Skynet$1 calls it; an empty sdk version becomes the default one
        SkynetDlog.init(app, "game-7", "key-dlog", "ch-dlog", "udid-dlog", "");
        List<String> start = awaitRecord("DeviceStart", "key-dlog");
        assertEquals(Arrays.asList("game-7", "key-dlog", "ch-dlog", "udid-dlog", "sdk_default_version"),
                start.subList(2, 7));
        List<String> login = awaitRecord("PlayerLogin", "u-session");
        // Element 3 is the key, and elements 13 and 14 are the ids put in LocalCache above.
        assertEquals(Arrays.asList("key-dlog", "u-session", "g-session"),
                Arrays.asList(login.get(3), login.get(13), login.get(14)));

        appImportance(app, RunningAppProcessInfo.IMPORTANCE_CACHED);
        awaitRecord("PlayerLogout", "u-session");
        TestEnv.idleUntil(() -> StatService.calls.size() >= mta + 2, 5000);
        // Exactly two calls since the baseline, resume then pause.
        assertEquals(Arrays.asList("onResume", "onPause"), StatService.calls.subList(mta, StatService.calls.size()));

        // after exit the thread no longer follows the app
        SkynetDlog.onExit();
        // Logins counted before going back to the foreground; after 1500 of idling, neither this
        // count nor the StatService count may grow.
        int logins = count("PlayerLogin", "u-session");
        appImportance(app, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        TestEnv.idleFor(1500);
        assertEquals(logins, count("PlayerLogin", "u-session"));
        assertEquals(mta + 2, StatService.calls.size());
    }
}
