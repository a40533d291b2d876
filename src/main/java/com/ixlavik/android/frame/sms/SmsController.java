package com.ixlavik.android.frame.sms;

import android.content.Context;
import android.os.Looper;

/**
 * The SMS payment limiter. It counts SMS payments and, every 8 seconds of its timer (TimerHandler), checks them
 * against the payment server's limits (SmsConfig): within each collecting period at most so many successful
 * payments and so much money, and after a failed one at most so many more; past a limit, SMS payments are barred
 * for the excluded duration.
 */
public final class SmsController {
    long elapsedSeconds;
    long baseSeconds;

    private final SmsLimitConfig config;
    private final TimerHandler timer;
    private int successes;
    private int successesSinceFailure = -1;
    private double amount;
    private long barredUntil;

    public SmsController(Context context, Looper looper) {
        config = SmsConfig.getConfig(context);
        timer = new TimerHandler(this, looper);
    }

    public void start() {
        baseSeconds = elapsedSeconds;
        timer.sendEmptyMessage(1);
    }

    public void stop() {
        timer.removeCallbacksAndMessages(null);
    }

    public synchronized void onSmsPaid(boolean succeeded, double price) {
        if (!succeeded) {
            successesSinceFailure = 0;
            return;
        }
        successes++;
        amount += price;
        if (successesSinceFailure >= 0) {
            successesSinceFailure++;
        }
    }

    public synchronized boolean isSmsAllowed() {
        return elapsedSeconds >= barredUntil;
    }

    static void onTimerHit(SmsController controller) {
        controller.check();
    }

    private synchronized void check() {
        if (config == null) {
            return;
        }
        SmsLimitConfig.OkLimit ok = config.ok;
        if (ok != null && ok.effective) {
            if (successes > ok.maxSucTransactions || amount > ok.maxAmount) {
                barredUntil = elapsedSeconds + ok.excludedDurationSecs;
            }
            if (elapsedSeconds - baseSeconds >= ok.collectingSeconds) {
                baseSeconds = elapsedSeconds;
                successes = 0;
                amount = 0;
            }
        }
        SmsLimitConfig.NotOkLimit notOk = config.notOk;
        if (notOk != null && notOk.effective && successesSinceFailure > notOk.maxSucTransactions) {
            barredUntil = elapsedSeconds + notOk.excludedDurationSecs;
            successesSinceFailure = -1;
        }
    }
}
