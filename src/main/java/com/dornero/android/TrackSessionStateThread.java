/*
 * Polls this process's importance on whatever thread runs it, and reacts only when the state
 * differs from the last poll, so each change is logged once. The loop and exit() share mRunning
 * under the object's monitor. The wait between polls is a timed monitor wait, so exit() ends the
 * loop at once instead of after the next second.
 */
package com.dornero.android;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.s1.lib.utils.LogUtil;

import java.util.List;

/**
 * Watches whether the app is in the foreground, about once a second, and logs the player in when it comes
 * ({@link SkynetDlog#onPlayerLogin}) and out when it goes ({@link SkynetDlog#onPlayerLogout}); {@link #exit()} stops it.
 */
public class TrackSessionStateThread implements Runnable {
    private static final String TAG = "TrackSessionState";
    private static final long POLL_MS = 1000;

    private final Context mContext;
    /**
     * Guarded by this object's monitor; it is read and written only in synchronized methods, so
     * the loop sees an exit() made from another thread.
     */
    private boolean mRunning = true;

    public TrackSessionStateThread(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void run() {
        // The loop starts as background, so if the app is already in front at the first poll,
        // onPlayerLogin fires once right away.
        boolean foreground = false;
        while (isRunning()) {
            boolean now = isForeground();
            if (now != foreground) {
                foreground = now;
                LogUtil.d(TAG, foreground ? "app came" : "app went");
                if (foreground) {
                    SkynetDlog.onPlayerLogin(mContext);
                } else {
                    SkynetDlog.onPlayerLogout(mContext);
                }
            }
            pause();
        }
    }

    public synchronized void exit() {
        mRunning = false;
        notifyAll();
    }

    private synchronized boolean isRunning() {
        return mRunning;
    }

    private synchronized void pause() {
        try {
            // The flag is checked under the lock, so an exit() that lands between isRunning() and
            // here does not cost a full POLL_MS wait.
            if (mRunning) {
                wait(POLL_MS);
            }
        } catch (InterruptedException e) {
            // An interrupt ends the loop; the next isRunning() check sees the cleared flag.
            mRunning = false;
        }
    }

    private boolean isForeground() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // With no process list, or when this pid is not in it, the app counts as background, which
        // logs the player out if it was in front.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    // Only IMPORTANCE_FOREGROUND counts; a visible or service importance is
                    // treated as gone.
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
