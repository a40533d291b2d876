package com.ixlavik.android.frame.sms;

/**
 * The SMS payment limiter's clock, as its timer (TimerHandler) counts it. Nothing in this build starts the limiter
 * (SMS payments are not part of it), so a timer hit has nothing to check.
 */
public final class SmsController {
    long elapsedSeconds;
    long baseSeconds;

    static void onTimerHit(SmsController controller) {
    }
}
