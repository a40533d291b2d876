/*
 * Sleeps for delayMillis on whatever thread runs it, then kills pid, but only if killFlag equals
 * "true" in any letter case.
 */
package com.s1.lib.internal;

/**
 * Ends the process after a delay, when the kill flag is "true".
 */
final class KillProcessTask implements Runnable {
    final long delayMillis;
    final String killFlag;
    final int pid;

    KillProcessTask(SkynetCache cache, long delayMillis, String killFlag, int pid) {
        this.delayMillis = delayMillis;
        this.killFlag = killFlag;
        this.pid = pid;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            // An interrupt during the wait cancels the kill.
            return;
        }
        if ("true".equalsIgnoreCase(killFlag)) {
            android.os.Process.killProcess(pid);
        }
    }
}
