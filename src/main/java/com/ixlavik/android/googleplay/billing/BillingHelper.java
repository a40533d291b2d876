package com.ixlavik.android.googleplay.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.ixlavik.android.googleplay.bean.PurchaseInfo;
import com.s1.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play In-app Billing (version 3) over the Play Store's IInAppBillingService, bound once for the app. Calls
 * off the main thread wait a while for the binding; the purchases the player owns are kept by product id
 * (queryPurchases). Answer codes: 0 OK, 1 user canceled, 7 already owned, 8 not owned.
 */
public class BillingHelper {

    public interface BillingCallback {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";
    static final int REQUEST_CODE = 10001;
    static final int RESULT_ERROR = 6;
    static final long BIND_WAIT_MS = 10000;

    private static final String TAG = "BillingHelper";

    private static BillingHelper instance;

    private final Context context;
    private volatile CountDownLatch bound;
    private volatile boolean binding;
    private volatile IInAppBillingService service;
    private BillingCallback callback;
    private final HashMap<String, PurchaseInfo> purchases = new HashMap<String, PurchaseInfo>();

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IInAppBillingService.Stub.asInterface(binder);
            // If the binder gives no interface, binding drops to false, so the next service() call
            // binds again.
            binding = service != null;
            if (service != null && callback != null) {
                callback.onServiceConnected();
            }
            // Counted down after the callback has run, so a waiting caller resumes only once the
            // callback has been told.
            bound.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // binding stays true, so there is no rebind. The system calls onServiceConnected again
            // when the Play Store service returns. Until then, service() returns null without
            // waiting, because bound was already counted down.
            service = null;
            if (callback != null) {
                callback.onServiceDisconnected();
            }
        }
    };

    private BillingHelper(Context context) {
        this.context = context;
        bind();
    }

    private void bind() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // The latch is replaced before binding, so the answer to this bind counts down the latch
        // that callers wait on.
        bound = new CountDownLatch(1);
        // False when nothing can be bound, such as no Play Store. Then onServiceConnected never
        // comes and callers do not wait.
        binding = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public static synchronized BillingHelper getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an activity, and the
            // binding outlives any activity.
            instance = new BillingHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The bound service; a binding that failed (no Play Store then) is tried again, and off the main thread the
     * call waits for the binding a while. Null when there is none.
     */
    private IInAppBillingService service() {
        // Guards against two threads binding at the same time.
        synchronized (this) {
            if (service == null && !binding) {
                bind();
            }
        }
        // Never waits on the main thread. onServiceConnected is delivered there, so a wait would
        // only run into the timeout.
        if (service == null && binding && Looper.myLooper() != Looper.getMainLooper()) {
            try {
                // After 10 seconds the call goes on and may still return null.
                bound.await(BIND_WAIT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller.
                Thread.currentThread().interrupt();
            }
        }
        return service;
    }

    public boolean isSupported() {
        IInAppBillingService s = service();
        try {
            // 0 means version 3 billing of one-time ("inapp") products is supported.
            return s != null && s.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP) == 0;
        } catch (RemoteException e) {
            return false;
        }
    }

    /** The details (JSON) of the products Google Play knows among the ids, or null when it cannot tell. */
    public ArrayList<String> querySkuDetails(ArrayList<String> productIds) {
        IInAppBillingService s = service();
        if (s == null) {
            return null;
        }
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", productIds);
        try {
            Bundle details = s.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, query);
            // Any non-zero answer code gives null, the same as no service.
            return details.getInt("RESPONSE_CODE") == 0 ? details.getStringArrayList("DETAILS_LIST") : null;
        } catch (RemoteException e) {
            return null;
        }
    }

    /** Opens Google Play's purchase screen over the activity, whose onActivityResult gets the answer. */
    public boolean launchPurchase(Activity activity, String productId, String payload) {
        IInAppBillingService s = service();
        if (s == null) {
            return false;
        }
        try {
            Bundle buy = s.getBuyIntent(API_VERSION, context.getPackageName(), productId, ITEM_TYPE_INAPP, payload);
            if (buy.getInt("RESPONSE_CODE") != 0) {
                // Code 7 (already owned) ends here too: a bought product must be consumed before
                // it can be bought again.
                LogUtil.w(TAG, "getBuyIntent: " + buy.getInt("RESPONSE_CODE"));
                return false;
            }
            PendingIntent intent = buy.getParcelable("BUY_INTENT");
            // REQUEST_CODE is what handleActivityResult accepts. A missing BUY_INTENT or a failed
            // send is caught below and returns false.
            activity.startIntentSenderForResult(intent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
            return true;
        } catch (Exception e) {
            LogUtil.w(TAG, "launchPurchase: " + e);
            return false;
        }
    }

    /** The owned purchase of the product, as last queried, or null. */
    public synchronized PurchaseInfo getPurchase(String productId) {
        return purchases.get(productId);
    }

    public int consumePurchase(String purchaseToken, String productId) {
        IInAppBillingService s = service();
        try {
            // No service counts as error 6, not as an exception.
            int code = s == null ? RESULT_ERROR : s.consumePurchase(API_VERSION, context.getPackageName(), purchaseToken);
            // Only a successful consume drops the cached purchase. On any other code it stays, so
            // it can be consumed again.
            if (code == 0) {
                synchronized (this) {
                    purchases.remove(productId);
                }
            }
            return code;
        } catch (RemoteException e) {
            return RESULT_ERROR;
        }
    }

    /** Sets the callback; when the service is bound already it hears of it at once. */
    public void setCallback(BillingCallback callback) {
        // When the service is already bound, the callback runs at once on the calling thread.
        // Otherwise it runs later from the main thread.
        this.callback = callback;
        if (service != null) {
            callback.onServiceConnected();
        }
    }

    /** Reads the purchases the player owns (of the item type) from Google Play. */
    public void queryPurchases(String itemType) throws RemoteException, JSONException {
        IInAppBillingService s = service();
        if (s == null) {
            return;
        }
        // Pages are gathered apart and swapped in at the end. A failed page leaves the previous
        // list whole, and readers never see half a list.
        HashMap<String, PurchaseInfo> owned = new HashMap<String, PurchaseInfo>();
        String continuation = null;
        do {
            Bundle page = s.getPurchases(API_VERSION, context.getPackageName(), itemType, continuation);
            if (page.getInt("RESPONSE_CODE") != 0) {
                return;
            }
            ArrayList<String> data = page.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = page.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Purchase data and signatures are paired by index, so the two lists must be of equal
            // length.
            for (int i = 0; i < data.size(); i++) {
                PurchaseInfo purchase = new PurchaseInfo(itemType, data.get(i), signatures.get(i));
                // One purchase per product id; a later entry for the same id replaces the earlier
                // one.
                owned.put(purchase.getProductId(), purchase);
            }
            continuation = page.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continuation));
        synchronized (this) {
            purchases.clear();
            purchases.putAll(owned);
        }
    }

    /**
     * The purchase screen's answer: null when the request is not the purchase's, else pay_result (paid and
     * reported), orderid, purchasetoken, purchasedata and datasignature.
     */
    public HashMap<String, Object> handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes belong to other screens of the activity.
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        HashMap<String, Object> result = new HashMap<String, Object>();
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        // A missing RESPONSE_CODE extra reads as 0 (OK). No data intent at all counts as error 6.
        int code = data == null ? RESULT_ERROR : data.getIntExtra("RESPONSE_CODE", 0);
        // A player who backs out gets RESULT_CANCELED, so pay_result is false.
        result.put("pay_result", resultCode == Activity.RESULT_OK && code == 0 && purchaseData != null);
        result.put("purchasedata", purchaseData);
        result.put("datasignature", data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE"));
        if (purchaseData != null) {
            try {
                JSONObject purchase = new JSONObject(purchaseData);
                result.put("orderid", purchase.optString("orderId"));
                result.put("purchasetoken", purchase.optString("purchaseToken"));
            } catch (JSONException e) {
                // Unreadable purchase data counts as not paid, though its data and signature stay
                // in the result.
                result.put("pay_result", false);
            }
        }
        return result;
    }
}
