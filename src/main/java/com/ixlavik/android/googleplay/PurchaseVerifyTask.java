/*
 * Checks a completed purchase with the payment server on the thread that
 * GooglePlayPlugin.isTransactionSuccess starts. It sends the purchase fields, the plugin's current
 * orderId and an MD5 sign with a blocking GET, then writes the outcome to plugin.paymentSuccess.
 * Only a JSON reply whose "code" equals the fixed success code sets true. IO errors, timeouts,
 * replies that are not a String, and replies that do not parse as JSON all set false.
 */
package com.ixlavik.android.googleplay;

import com.ixlavik.android.googleplay.bean.PurchaseInfo;
import com.ixlavik.lib.config.ConfigInitializer;
import com.s1.lib.internal.SkynetCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ResponseWrapper;
import com.s1.lib.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class PurchaseVerifyTask implements Runnable {
    final GooglePlayPlugin plugin;
    final PurchaseInfo purchase;

    PurchaseVerifyTask(GooglePlayPlugin googlePlayPlugin, PurchaseInfo purchaseInfo) {
        this.purchase = purchaseInfo;
        this.plugin = googlePlayPlugin;
    }

    @Override
    public final void run() {
        HashMap<String, Object> params = new HashMap();
        params.put("packageName", this.purchase.getPackageName());
        params.put("productId", this.purchase.getProductId());
        params.put("token", this.purchase.getPurchaseToken());
        params.put("orderId", this.plugin.orderId);
        params.put("subscrid", this.purchase.getSubscriptionId());
        params.put("purchaseTime", this.purchase.getPurchaseTime());
        // The sign is the MD5 of package name, product id, token, order id, purchase time,
        // subscription id and consumer secret, joined in that order with no separators. The server
        // has to rebuild it in that exact order, and a null value joins as the text "null".
        String sign = GooglePlayPlugin.MD5(this.purchase.getPackageName() + this.purchase.getProductId() + this.purchase.getPurchaseToken() + this.plugin.orderId + this.purchase.getPurchaseTime() + this.purchase.getSubscriptionId() + SkynetCache.get().getConsumerSecret());
        params.put("sign", sign);
        LogUtil.d("GooglePlayPlugin", "sign" + sign);
        String url = "https://usa-sb-feed.payments.example/glepay";
        // Server modes 2, 3 and 4 keep the first endpoint; every other mode switches to the
        // second.
        if (!(ConfigInitializer.serverMode == 3 || ConfigInitializer.serverMode == 4)) {
            if (ConfigInitializer.serverMode != 2) {
                url = "https://usa-feed.payments.example/glepay";
            }
        }
        Object jsonstr = RequestExecutor.makeBlockRequest("GET", url, params, 16777216, String.class);
        LogUtil.i("GooglePlayPlugin", "object = " + jsonstr);
        // These are identity checks against the ResponseWrapper sentinel objects that the request
        // returns in place of a body.
        if (jsonstr == ResponseWrapper.IO_ERROR || jsonstr == ResponseWrapper.TIMEOUT_ERROR) {
            this.plugin.paymentSuccess = false;
        } else if (jsonstr instanceof String) {
            try {
                JSONObject jObj = new JSONObject(jsonstr.toString());
                if (jObj.optString("code").equals("E00000000")) {
                    this.plugin.paymentSuccess = true;
                } else {
                    this.plugin.paymentSuccess = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.plugin.paymentSuccess = false;
            }
        } else {
            this.plugin.paymentSuccess = false;
        }
    }
}
