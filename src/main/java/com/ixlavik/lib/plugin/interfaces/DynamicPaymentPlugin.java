package com.ixlavik.lib.plugin.interfaces;

/**
 * A payment plugin the game registers at run time with its method (Ixlavik.registerPaymentPlugin).
 */
public abstract class DynamicPaymentPlugin extends AbstractPaymentPlugin {
}
