package com.ixlavik.android.frame.sms;

/**
 * The payment server's limits on SMS payments: while SMS payments fail (notOk) and while they succeed (ok).
 */
public class SmsLimitConfig {
    public OkLimit ok;
    public NotOkLimit notOk;

    public static class NotOkLimit {
        public boolean effective;
        public int maxSucTransactions;
        public long excludedDurationSecs;
    }

    public static class OkLimit {
        public boolean effective;
        public long collectingSeconds;
        public int maxSucTransactions;
        public double maxAmount;
        public long excludedDurationSecs;
        public boolean uploadAppsWhenHit;
    }
}
