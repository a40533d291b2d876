package com.ixlavik.android.frame.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A product's rates by payment method, as the payment server lists them: {"product_id":..., "rates":{"method id":
 * rate, ...}}; the price paid with a method is the price times its rate.
 */
public class ProductRate {
    public final Map<Integer, Double> rates = new HashMap<Integer, Double>();

    /**
     * Throws JSONException when "rates" is missing or a rate is not a number. Throws
     * NumberFormatException when a method id is not an integer.
     */
    public ProductRate(String json) throws JSONException {
        JSONObject list = new JSONObject(json).getJSONObject("rates");
        for (Iterator<String> keys = list.keys(); keys.hasNext();) {
            String methodId = keys.next();
            // Worked example: {"rates":{"3":0.9}} gives {3=0.9}. Keys of a JSON object are unique,
            // so each method appears once.
            rates.put(Integer.valueOf(methodId), list.getDouble(methodId));
        }
    }

    @Override
    public String toString() {
        return rates.toString();
    }
}
