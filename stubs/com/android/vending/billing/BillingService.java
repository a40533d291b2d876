/*
 * Stand-in for the Play Store's in-app billing service (In-app Billing v3) and its purchase screen. It sells the
 * game's products of stubs/data/payment/products.json (by identifier) and plays a player who does not pay: the
 * purchase screen is cancelled, unless the test itself has called markPaid(sku), which makes the next purchase of
 * that product paid. A paid purchase stays owned until it is consumed. The payment server stand-in checks purchases
 * against purchase(token), as the real server asks Google.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StubServer;

public final class BillingService extends IInAppBillingService.Stub {

    public static final String PACKAGE = "com.android.vending";
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";

    /** Purchases the test has marked paid, by product. */
    private static final Map<String, Integer> paid = new HashMap<String, Integer>();
    /** Every purchase made, by token: its purchase data. */
    private static final Map<String, String> purchases = new HashMap<String, String>();
    /** The purchases owned (not consumed), by token: the buyer's package. */
    private static final Map<String, String> owned = new HashMap<String, String>();
    private static int nextOrder = 1;
    private static int nextScreen = 1;

    private final Context context;

    public BillingService(Context context) {
        this.context = context;
    }

    /** The test's own call: the next purchase of the product is paid. */
    public static synchronized void markPaid(String sku) {
        paid.put(sku, paid.containsKey(sku) ? paid.get(sku) + 1 : 1);
    }

    /** The purchase data (JSON) of the token, or null: what Google tells the game's server. */
    public static synchronized String purchase(String token) {
        return purchases.get(token);
    }

    /** The purchase screen's answer to a buy intent: RESPONSE_CODE 0 (RESULT_OK) with the purchase, or 1 (canceled). */
    public static synchronized Intent answer(Intent buy) throws Exception {
        String sku = buy.getStringExtra("sku");
        Integer marked = paid.remove(sku);
        if (marked == null) {
            return new Intent().putExtra("RESPONSE_CODE", 1);
        }
        if (marked > 1) {
            paid.put(sku, marked - 1);
        }
        String token = UUID.randomUUID().toString();
        JSONObject purchase = new JSONObject().put("orderId", "GPA.0000-" + nextOrder++)
                .put("packageName", buy.getStringExtra("package")).put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", buy.getStringExtra("payload")).put("purchaseToken", token);
        purchases.put(token, purchase.toString());
        owned.put(token, buy.getStringExtra("package"));
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase.toString())
                .putExtra("INAPP_DATA_SIGNATURE", signature(purchase.toString()));
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only "inapp" with API 3 or later answers 0; Google Play also supports "subs", which this
        // stub answers 3 (billing unavailable).
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        try {
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                JSONObject item = product(sku);
                if (item != null) {
                    JSONObject p = item.getJSONObject("product");
                    String currency = item.getString("currency");
                    double price = p.getDouble("price");
                    details.add(new JSONObject().put("productId", sku).put("type", "inapp")
                            .put("price", java.util.Currency.getInstance(currency).getSymbol(Locale.US)
                                    + String.format(Locale.US, "%.2f", price))
                            .put("price_amount_micros", Math.round(price * 1000000)).put("price_currency_code", currency)
                            .put("title", p.getString("name")).put("description", p.getString("description")).toString());
                }
            }
        } catch (Exception e) {
            return response(6);
        }
        Bundle answer = response(0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        // the static methods and this screen share the purchases: one lock, the class's
        synchronized (BillingService.class) {
            try {
                if (product(sku) == null) {
                    return response(4);
                }
            } catch (Exception e) {
                return response(6);
            }
            if (!ownedBy(packageName, sku).isEmpty()) {
                return response(7);
            }
            Intent screen = new Intent(PURCHASE_ACTION).setPackage(PACKAGE).putExtra("package", packageName)
                    .putExtra("sku", sku).putExtra("payload", developerPayload);
            Bundle answer = response(0);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, nextScreen++, screen,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return answer;
        }
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        synchronized (BillingService.class) {
            // This stub ignores the type and continuation token and leaves out
            // INAPP_PURCHASE_ITEM_LIST, which Google Play also returns.
            ArrayList<String> data = ownedBy(packageName, null);
            ArrayList<String> signatures = new ArrayList<String>();
            for (String purchase : data) {
                signatures.add(signature(purchase));
            }
            Bundle answer = response(0);
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return answer;
        }
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (BillingService.class) {
            return owned.remove(purchaseToken, packageName) ? 0 : 8;
        }
    }

    /** The owned purchases (data) of the package, of the product or (null) all. */
    private static ArrayList<String> ownedBy(String packageName, String sku) {
        ArrayList<String> list = new ArrayList<String>();
        for (Map.Entry<String, String> e : owned.entrySet()) {
            String data = purchases.get(e.getKey());
            if (e.getValue().equals(packageName) && (sku == null || sku.equals(productIdOf(data)))) {
                list.add(data);
            }
        }
        return list;
    }

    private static String productIdOf(String data) {
        try {
            return new JSONObject(data).getString("productId");
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject product(String sku) throws Exception {
        JSONArray products = new JSONArray(StubServer.data("payment/products.json"));
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getJSONObject("product").getString("identifier").equals(sku)) {
                return products.getJSONObject(i);
            }
        }
        return null;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    /**
     * A Base64 SHA-256 digest, not Google Play's RSA signature with the app's key, so a check
     * against the app's public key fails.
     */
    private static String signature(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
