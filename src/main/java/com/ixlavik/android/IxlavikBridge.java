package com.ixlavik.android;

import android.app.Activity;

import com.ixlavik.android.frame.bean.Item;

import java.util.HashMap;

/**
 * What the payment framework (com.ixlavik.android.frame.PaymentPlugin) does with the facade's own state: the end of
 * its initialisation, and the pay parameters of a product.
 */
public final class IxlavikBridge {

    private IxlavikBridge() {
    }

    /** Carries the legacy database over, runs the app-init listeners and marks the SDK initialised. */
    public static void onInitialized(Activity activity) {
        // Order is kept: the listeners run after the database step, and the SDK counts as
        // initialised only after both.
        Ixlavik.initDatabase2NewVersion(activity);
        Ixlavik.processOnAppInitListener(activity);
        Ixlavik.sHasInitializingDone = true;
    }

    /**
     * Takes the identifier from item.product, so neither the item nor its product may be null.
     */
    public static HashMap<String, Object> preparePayParams(Activity activity, Item item, int methodId, float discount) {
        return Ixlavik.preparePayParams(activity, item, methodId, item.product.identifier, null, null, discount);
    }
}
