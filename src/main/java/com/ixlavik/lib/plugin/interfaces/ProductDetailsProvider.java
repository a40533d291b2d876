package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;

import java.util.ArrayList;

/**
 * A plugin that knows the store's details (price, currency) of products: one JSON text a product it knows, or null.
 */
public interface ProductDetailsProvider {
    ArrayList<String> getProductsDetails(Activity activity, ArrayList<String> productIds);
}
