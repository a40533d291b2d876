package com.ixlavik.android.googleplay.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Google Play reports it (In-app Billing v3 purchase data, with its signature).
 */
public class PurchaseInfo {
    private final String itemType;
    private final String json;
    private final String signature;
    private final JSONObject data;

    public PurchaseInfo(String itemType, String purchaseJson, String signature) throws JSONException {
        this.itemType = itemType;
        this.json = purchaseJson;
        this.signature = signature;
        // Parsed once here, so malformed purchase data fails in the constructor with
        // JSONException, not in the getters.
        this.data = new JSONObject(purchaseJson);
    }

    /**
     * The getters never return null: a missing field reads as empty text, and a missing
     * purchaseTime reads as 0.
     */
    public String getPackageName() {
        return data.optString("packageName");
    }

    public String getProductId() {
        return data.optString("productId");
    }

    public String getPurchaseToken() {
        return data.optString("purchaseToken");
    }

    public long getPurchaseTime() {
        return data.optLong("purchaseTime");
    }

    /** Empty for a one-time product ("inapp"), which has no subscription. */
    public String getSubscriptionId() {
        return data.optString("subscriptionId");
    }

    @Override
    public String toString() {
        return "PurchaseInfo(" + itemType + "):" + json + " signature:" + signature;
    }
}
