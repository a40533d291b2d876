package com.ixlavik.android.googleplay.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product's details as Google Play reports them (productId, price, price_currency_code, title...).
 */
public class SkuDetails {
    private final String json;
    private final JSONObject data;

    public SkuDetails(String json) throws JSONException {
        this.json = json;
        // Malformed details throw JSONException here, not when a getter is called.
        this.data = new JSONObject(json);
    }

    /**
     * Empty text when Google Play's data has no currency code.
     */
    public String getPriceCurrencyCode() {
        return data.optString("price_currency_code");
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
