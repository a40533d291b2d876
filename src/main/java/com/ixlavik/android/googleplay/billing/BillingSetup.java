package com.ixlavik.android.googleplay.billing;

import com.s1.lib.internal.SkynetCache;

/**
 * Makes sure the connection to Google Play's billing service is made (or being made).
 */
public final class BillingSetup {

    private BillingSetup() {
    }

    /**
     * Only called to create the helper instance; the returned value is not needed here.
     */
    public static void init() {
        BillingHelper.getInstance(SkynetCache.get().getApplicationContext());
    }
}
