package com.ixlavik.android.frame;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the player's Alipay fast-pay agreement as the payment server answers the query: "alipay_agreement" in the
 * SDK's cache, 0 none, 1 signed, 2 not settled (signing). A failed query leaves it as it was.
 */
final class AlipayAgreementCallback implements Ixlavik.PaymentListener {

    @Override
    public void onSuccess(String answer) {
        try {
            // A missing or non-integer state throws JSONException, so nothing is stored and the
            // previous value stays.
            SkynetCache.get().put("alipay_agreement", new JSONObject(answer).getInt("state"));
        } catch (JSONException e) {
            LogUtil.i(ThirdPartManager.LOG_TAG, "agreement answer unread: " + answer);
        }
    }

    @Override
    public void onFail(String message) {
        // Only logged; the cached agreement is left as it was.
        LogUtil.i(ThirdPartManager.LOG_TAG, "agreement query failed: " + message);
    }
}
