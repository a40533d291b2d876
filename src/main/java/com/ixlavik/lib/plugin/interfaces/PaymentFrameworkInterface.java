package com.ixlavik.lib.plugin.interfaces;

/**
 * Plugin "payment": the framework's answers about products.
 */
public interface PaymentFrameworkInterface {

    /** The givens (rewards) of the product, as a JSON array. */
    String getGivensForProduct(String identifier);

    /** Whether the player has bought the product. */
    boolean isProductPurchased(String identifier);
}
