package com.dornero.android.impl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

/**
 * Runs on the blacklist check thread: compares the running apps with AppBlacklistChecker.blacklist. The first listed
 * app found running is reported, by its name, and the thread ends; until then the check repeats every DELAY_MS.
 */
final class BlacklistCheckHandler extends Handler {
    final Activity activity;

    BlacklistCheckHandler(Looper looper, Activity activity) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        String hit = findRunningListedApp();
        if (hit != null) {
            AppBlacklistChecker.reportBlacklistHit(activity, appName(hit));
            // Quitting the looper ends the check thread; no further check runs after a hit.
            getLooper().quit();
        } else {
            // Re-arms itself; the check continues only as long as each pass sends the next
            // message.
            sendEmptyMessageDelayed(0, AppBlacklistChecker.DELAY_MS);
        }
    }

    private String findRunningListedApp() {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        List<String> blacklist = AppBlacklistChecker.blacklist;
        // No process list or no blacklist counts as no hit, so the check is retried after the
        // delay.
        if (processes == null || blacklist == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // pkgList covers every package in the process; without it the process name is matched
            // instead.
            String[] packages = process.pkgList != null ? process.pkgList : new String[]{process.processName};
            for (String packageName : packages) {
                // Exact match only; a process name with a suffix such as ":remote" doesn't match
                // its package.
                if (blacklist.contains(packageName)) {
                    return packageName;
                }
            }
        }
        return null;
    }

    /** The app's label, or its package name when it has none to show. */
    private String appName(String packageName) {
        PackageManager pm = activity.getPackageManager();
        try {
            // getApplicationLabel returns a CharSequence, hence toString().
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
