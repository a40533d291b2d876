/*
 * Sells one product per call through Google Play in-app billing. pay stores the activity, product
 * id and result handler, checks that billing is supported, and consumes any purchase already held
 * for the product. prepareOrder then either makes a local UUID order id for the reserved test
 * products, or looks up product details and asks the server to create an order. Both routes end in
 * starGooglePlayPay, which starts the purchase flow with the order id. isTransactionSuccess later
 * receives the outcome: it consumes the purchase and waits for a verification thread that sets
 * paymentSuccess. orderId, productId and paymentSuccess hold a single purchase at a time, so a
 * second pay call overwrites them.
 */
package com.ixlavik.android.googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixlavik.android.googleplay.billing.BillingHelper;
import com.ixlavik.android.googleplay.billing.BillingSetup;
import com.ixlavik.android.googleplay.bean.Payment;
import com.ixlavik.android.googleplay.bean.PurchaseInfo;
import com.ixlavik.android.googleplay.bean.SkuDetails;
import com.ixlavik.lib.bean.PaymentMethod;
import com.s1.lib.internal.SkynetCache;
import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.RequestExecutor;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.s1.lib.plugin.leisure.interfaces.OnAppInitListener;
import com.ixlavik.lib.plugin.interfaces.ProductDetailsProvider;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.AppInfoUtil;
import com.s1.lib.utils.LogUtil;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;

public class GooglePlayPlugin extends AbstractPaymentPlugin implements OnAppInitListener, ProductDetailsProvider {
    private final String tag = "GooglePlayPlugin";
    private Activity activity = null;
    private String methodId = "";
    private String onlineMode = "";
    /**
     * PurchaseVerifyTask writes this field on its own thread; isTransactionSuccess reads it after
     * join, so it sees what the task wrote.
     */
    boolean paymentSuccess = false;
    /**
     * Holds either a random UUID, for test products, or the id of the server's Payment; both
     * verification tasks send it to the server.
     */
    String orderId = null;
    String productId = null;
    PluginResultHandler resultHandler;

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean shouldFilter(HashMap<String, Object> payConfig) {
        // The plugin is filtered out only when Google Play is not installed; payConfig is not
        // read.
        if (!AppInfoUtil.isGooglePlayInstalled(SkynetCache.get().getApplicationContext())) {
            return true;
        }
        return false;
    }

    @Override
    protected void onInitialize(Context ctx) {
        LogUtil.i("GooglePlayPlugin", "onInitialize");
    }

    @Override
    public int getCreateOrderPoint(PaymentMethod method) {
        return 4;
    }

    @Override
    public void pay(HashMap<String, Object> params, PluginResultHandler resultHandler) {
        // params must hold an Activity under "context" and a String under "identifier", or these
        // casts throw ClassCastException.
        this.activity = (Activity) params.get("context");
        this.productId = (String) params.get("identifier");
        this.resultHandler = resultHandler;
        if (!BillingHelper.getInstance(this.activity).isSupported()) {
            resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "not support GoogleplayInAppBilling"));
            return;
        }
        int respondeCode = checkpurchese(this.productId);
        // checkpurchese returns 8 unchanged when no purchase is held; otherwise the value comes
        // from consumePurchase. Only 0 or 8 lets the order go ahead, and any other code reports
        // the product as owned.
        if (respondeCode == 0 || respondeCode == 8) {
            prepareOrder(params);
        } else {
            resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "owned this products "));
        }
    }

    private void prepareOrder(HashMap<String, Object> params) {
        // The four reserved test product ids skip both the detail lookup and the server order.
        if (isStaticTestSku()) {
            LogUtil.i("GooglePlayPlugin", "google play use static test");
            this.orderId = UUID.randomUUID().toString();
            starGooglePlayPay(this.productId);
            return;
        }
        SkuDetails productDetail = getSkuDetails();
        if (productDetail == null) {
            this.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "get SkuDetails fail"));
            return;
        }
        this.methodId = (String) params.get("methodid");
        // "price" must be a Float and "type" an Integer, or the casts and unboxing throw.
        float price = ((Float) params.get("price")).floatValue();
        String productid = (String) params.get("id");
        HashMap<String, Object> extra_info = new HashMap();
        extra_info.put("product_id", productid);
        int fillOrder = 2;
        // Type 3, or an onlineMode equal to one of the two Count online constants, changes the
        // order type from 2 to 8 and copies the launching intent's extras into extra_info.
        if (((Integer) params.get("type")).intValue() == 3 || this.onlineMode == Count.VALUE_ONLINE_NORMAL || this.onlineMode == Count.VALUE_ONLINE_FAST) {
            fillOrder = 8;
            Bundle bundle = this.activity.getIntent().getExtras();
            if (bundle != null) {
                // Dropping "price" keeps the intent's price out of extra_info; createOrder merges
                // extra_info after setting its own "price", so a copied price would replace it.
                bundle.remove("price");
                for (String key : bundle.keySet()) {
                    extra_info.put(key, bundle.get(key));
                }
            }
        }
        extra_info.put("price_currency_code", productDetail.getPriceCurrencyCode());
        // methodId must be a decimal integer string, or parseInt throws NumberFormatException.
        createOrder(this.activity, Integer.parseInt(this.methodId), fillOrder, price, extra_info);
    }

    /**
     * Only the first detail string returned is parsed. The result is null when the query returns
     * null or an empty list, or when that string is not valid JSON.
     */
    private SkuDetails getSkuDetails() {
        ArrayList<String> skuList = new ArrayList();
        skuList.add(this.productId);
        ArrayList<String> skuDetail = BillingHelper.getInstance(this.activity).querySkuDetails(skuList);
        SkuDetails sku = null;
        if (skuDetail != null && skuDetail.size() > 0) {
            LogUtil.i("GooglePlayPlugin", skuDetail.toString());
            try {
                sku = new SkuDetails((String) skuDetail.get(0));
                LogUtil.i("GooglePlayPlugin", "sku = " + sku);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sku;
    }

    private boolean isStaticTestSku() {
        return "android.test.purchased".equals(this.productId) || "android.test.canceled".equals(this.productId) || "android.test.refunded".equals(this.productId) || "android.test.item_unavailable".equals(this.productId);
    }

    private void createOrder(Activity context, int methodid, int orderType, float relay_price, HashMap<String, Object> extra_info) {
        BillingSetup.init();
        HashMap<String, Object> requestParams = new HashMap();
        requestParams.put("type", String.valueOf(orderType));
        requestParams.put("recharge", String.valueOf(relay_price));
        requestParams.put("quantity", Integer.valueOf(1));
        requestParams.put("channel_id", SkynetCache.get().getChannelId());
        requestParams.put("paymethod", String.valueOf(methodid));
        requestParams.put("price", String.valueOf(relay_price));
        requestParams.put("auth_game_type", SkynetCache.get().getConfig("game_type"));
        requestParams.put("cli_ver", SkynetCache.get().getConfig("sdk_version"));
        if (extra_info != null) {
            // putAll runs after the fixed keys, so an extra_info entry with the same name, such as
            // "type" or "price", replaces the fixed value.
            requestParams.putAll(extra_info);
        }
        RequestExecutor.makeRequestInBackground("POST", "payments/create", requestParams, 1052929, Payment.class, new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                LogUtil.i("GooglePlayPlugin", "Payment = " + response);
                orderId = ((Payment) response).id;
                starGooglePlayPay(productId);
            }

            @Override
            public void onFail(ServerError error) {
                // Error code 2 is reported as OK with "already_paid" and Google Play is not
                // launched; any other error is reported as ERROR with the error's text.
                if (error.err_code == 2) {
                    PluginResult result = new PluginResult(PluginResult.Status.OK, "already_paid");
                    if (resultHandler != null) {
                        resultHandler.onHandlePluginResult(result);
                        return;
                    }
                    return;
                }
                if (resultHandler != null) {
                    resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
                }
            }
        });
    }

    final void starGooglePlayPay(String productId) {
        // If launchPurchase returns false, ERROR is reported at once; on true, the outcome arrives
        // later through isTransactionSuccess.
        if (!BillingHelper.getInstance(this.activity).launchPurchase(this.activity, productId, this.orderId)) {
            this.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "start google play pay fail"));
        }
    }

    private int checkpurchese(String productId) {
        LogUtil.i("GooglePlayPlugin", "checkpurchese");
        // Stays 8 when getPurchase finds nothing; otherwise it takes the code returned by
        // consumePurchase.
        int checkPurchase = 8;
        PurchaseInfo purchase = BillingHelper.getInstance(this.activity).getPurchase(productId);
        if (purchase != null) {
            LogUtil.i("GooglePlayPlugin", "Purchase = " + purchase);
            checkPurchase = BillingHelper.getInstance(this.activity).consumePurchase(purchase.getPurchaseToken(), productId);
        }
        LogUtil.i("GooglePlayPlugin", "response = " + checkPurchase);
        return checkPurchase;
    }

    @Override
    public void onAppInit(Activity activity) {
        LogUtil.i("GooglePlayPlugin", "onAppInit");
        // Registering BillingListener makes the helper query owned in-app purchases as soon as its
        // service connects.
        BillingHelper.getInstance(activity).setCallback(new BillingListener(this, activity));
    }

    @Override
    public boolean isTransactionSuccess(int requestCode, int responseCode, Intent data) {
        LogUtil.i("GooglePlayPlugin", "isTransactionSuccess");
        // The reset ensures that a null transactionData returns false and not the outcome of an
        // earlier purchase.
        this.paymentSuccess = false;
        HashMap<String, Object> transactionData = BillingHelper.getInstance(this.activity).handleActivityResult(requestCode, responseCode, data);
        if (transactionData == null) {
            return this.paymentSuccess;
        }
        // The billing result must contain "pay_result" as a Boolean, or the cast or unboxing
        // throws.
        this.paymentSuccess = ((Boolean) transactionData.get("pay_result")).booleanValue();
        LogUtil.i("GooglePlayPlugin", "isSuccess = " + this.paymentSuccess);
        if (this.paymentSuccess) {
            if (TextUtils.isEmpty((String) transactionData.get("orderid"))) {
                transactionData.put("orderid", "redeem_by_google");
            }
            // The purchase is consumed before server verification, using the token from this
            // result and the productId stored by pay.
            BillingHelper.getInstance(this.activity).consumePurchase((String) transactionData.get("purchasetoken"), this.productId);
            try {
                // The check runs on a separate thread, but join blocks until it ends, so
                // paymentSuccess holds the server's answer. If PurchaseInfo cannot be built, the
                // "pay_result" value stays. On interruption, join returns early and the task can
                // still write the field later.
                Thread thread = checkFromServer(new PurchaseInfo("inapp", (String) transactionData.get("purchasedata"), (String) transactionData.get("datasignature")));
                thread.start();
                thread.join();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        }
        LogUtil.i("GooglePlayPlugin", "isTransactionSuccess ---- end");
        return this.paymentSuccess;
    }

    private Thread checkSignFromServer(HashMap<String, Object> reqparams) {
        return new Thread(new SignVerifyTask(this, reqparams));
    }

    private Thread checkFromServer(PurchaseInfo purchase) {
        return new Thread(new PurchaseVerifyTask(this, purchase));
    }

    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }

    @Override
    public ArrayList<String> getProductsDetails(Activity activity, ArrayList<String> skuSet) {
        return BillingHelper.getInstance(activity).querySkuDetails(skuSet);
    }

    /**
     * Hashes the string's bytes in the platform default charset with MD5 and returns 32 uppercase
     * hex characters, two per digest byte; returns null if hashing throws.
     */
    public static final String MD5(String code) {
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] bytes = code.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            bytes = md.digest();
            int len = bytes.length;
            char[] charStr = new char[(len * 2)];
            int k = 0;
            for (int i = 0; i < len; i++) {
                byte b = bytes[i];
                // Example: byte -1 (0xFF) widens to an int before the shift, so b >>> 4 gives
                // 0x0FFFFFFF, and & 15 leaves 15, which maps to 'F'; b & 15 also gives 15, which
                // also maps to 'F'.
                charStr[k] = hexDigits[b >>> 4 & 15];
                k += 1;
                int k2 = k + 1;
                charStr[k] = hexDigits[b & 15];
                k = k2;
            }
            return new String(charStr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
