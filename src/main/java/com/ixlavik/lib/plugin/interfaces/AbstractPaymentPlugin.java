package com.ixlavik.lib.plugin.interfaces;

import android.content.Context;
import android.content.Intent;

import com.ixlavik.lib.bean.PaymentMethod;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * Base of the plugins that pay with a payment method. PluginManager2 initialises each with the application context;
 * the framework offers its method while it is enabled and not filtered out, and pays with it.
 */
public abstract class AbstractPaymentPlugin extends Plugin {

    private Context applicationContext;

    /**
     * Final, so the context is always stored before onInitialize runs; until then
     * getApplicationContext answers null.
     */
    public final void initialize(Context appContext) {
        applicationContext = appContext;
        onInitialize(appContext);
    }

    public abstract boolean isEnabled();

    /** True when the method cannot be offered here (e.g. its store app is missing). */
    public abstract boolean shouldFilter(HashMap<String, Object> payConfig);

    /** Where the server's order is made: 1 before paying, 2 after, 4 by the plugin itself. */
    public abstract int getCreateOrderPoint(PaymentMethod method);

    /** Pays for the product of the parameters; a result the plugin knows at once goes to the handler. */
    public abstract void pay(HashMap<String, Object> params, PluginResultHandler resultHandler);

    /** Whether the purchase's activity result tells of a completed, verified transaction. */
    public abstract boolean isTransactionSuccess(int requestCode, int responseCode, Intent data);

    /**
     * Answers the context given to initialize, not whatever the base Plugin holds.
     */
    @Override
    public Context getApplicationContext() {
        return applicationContext;
    }
}
