package com.ixlavik.android.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.IxlavikAccount;
import com.ixlavik.android.IxlavikBridge;
import com.ixlavik.android.IxlavikSettings;
import com.ixlavik.android.frame.bean.Item;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.plugin.PluginManager2;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.PaymentFrameworkInterface;
import com.ixlavik.lib.plugin.interfaces.ProductDetailsProvider;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The payment framework behind the Ixlavik facade, whose calls arrive on its "pay_api_call_thread". It loads the
 * payment plugins and their methods (PluginManager2), the game's products from the payment server and, once an
 * account is handed over, the products the player has paid for. A purchase runs over {@link PayProxyActivity}: the
 * method's plugin pays from it, and the store's answer comes back through it to the plugin's
 * isTransactionSuccess. The framework is plugin "payment" (PaymentFrameworkInterface).
 */
public class PaymentPlugin extends Plugin implements PaymentFrameworkInterface {

    /** The game's products: [{"product":{...}, "givens":[...]}]. */
    static final String PRODUCTS_PATH = "payments/products";
    /** The player's paid products: [{"identifier":..., "givens":[...]}]. */
    static final String GIVENS_PATH = "payments/givens";
    static final String UNSUPPORTED = "unsupported";

    private static final String TAG = "PaymentPlugin";

    private static PaymentPlugin instance;

    private Handler apiHandler;
    private final List<Item> items = Collections.synchronizedList(new ArrayList<Item>());
    private final Set<String> purchased = Collections.synchronizedSet(new HashSet<String>());
    private WeakReference<Activity> currentActivity;
    private PendingPay pending;

    public static synchronized PaymentPlugin getInstance() {
        if (instance == null) {
            instance = new PaymentPlugin();
        }
        return instance;
    }

    /** From the game's Application.onCreate: the SDK's cache is ready before any activity. */
    public static void onApplicationCreate(Context ctx) {
        SkynetCache.get(ctx);
    }

    public static void registerPaymentPlugin(Context ctx, Class<? extends DynamicPaymentPlugin> pluginClass,
            PaymentMethod method) {
        try {
            PluginManager2.getInstance(ctx).register(pluginClass.getName(), PluginManager2.create(pluginClass), method);
        } catch (Exception e) {
            Log.e(TAG, "cannot register " + pluginClass, e);
        }
    }

    @Override
    protected void onInitialize(Context appContext) {
    }

    @Override
    public Context getApplicationContext() {
        return SkynetCache.get().getApplicationContext();
    }

    /**
     * Stores the game's keys, loads the plugins, methods and products, then marks the SDK initialised; the game
     * hears of the end of initialisation whatever failed on the way.
     */
    public void initialize(Activity activity, IxlavikSettings settings, Ixlavik.IxlavikInterface inter) {
        try {
            apiHandler = new Handler(Looper.myLooper());
            SkynetCache cache = SkynetCache.get(activity);
            cache.put(SkynetCache.KEY_CONSUMER_KEY, settings.appKey);
            cache.put(SkynetCache.KEY_CONSUMER_SECRET, settings.secretKey);
            cache.commit();
            setCurrentActivity(activity);
            PluginManager2.getInstance(activity);
            Object products = RequestExecutor.makeBlockRequest("GET", PRODUCTS_PATH, new HashMap<String, Object>(),
                    0x100100, Item[].class);
            if (products instanceof Item[]) {
                synchronized (items) {
                    items.clear();
                    Collections.addAll(items, (Item[]) products);
                }
            } else {
                Log.w(TAG, "no products: " + products);
            }
            IxlavikBridge.onInitialized(activity);
        } finally {
            if (inter != null) {
                inter.onSdkInitializeCompleted();
            }
        }
    }

    /** The new player's paid products are read. */
    public void onAccountChanged(IxlavikAccount account) {
        loadPurchased();
    }

    /** The player's paid products from the payment server (kept for isProductPurchased), or null. */
    private String loadPurchased() {
        Object answer = RequestExecutor.makeBlockRequest("GET", GIVENS_PATH, new HashMap<String, Object>(), 0x100101, null);
        if (!(answer instanceof String)) {
            return null;
        }
        try {
            JSONArray list = new JSONArray((String) answer);
            Set<String> identifiers = new HashSet<String>();
            for (int i = 0; i < list.length(); i++) {
                identifiers.add(list.getJSONObject(i).getString("identifier"));
            }
            synchronized (purchased) {
                purchased.clear();
                purchased.addAll(identifiers);
            }
            return (String) answer;
        } catch (JSONException e) {
            return null;
        }
    }

    public void queryGivenList(Ixlavik.IxlavikCallBack callBack) {
        String list = loadPurchased();
        if (list != null) {
            callBack.onSucceeded(list);
        } else {
            callBack.onFailed("cannot read the givens");
        }
    }

    @Override
    public String getGivensForProduct(String identifier) {
        Item item = findItemByIdentifier(identifier);
        return item != null && item.givens != null ? item.givens.toString() : "[]";
    }

    @Override
    public boolean isProductPurchased(String identifier) {
        return purchased.contains(identifier);
    }

    public Item findItemByIdentifier(String identifier) {
        synchronized (items) {
            for (Item item : items) {
                if (item.product != null && identifier != null && identifier.equals(item.product.identifier)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The methods that can be offered: their plugin is enabled and not filtered out. */
    public ArrayList<PaymentMethod> getMethods() {
        ArrayList<PaymentMethod> methods = new ArrayList<PaymentMethod>();
        PluginManager2 manager = PluginManager2.getInstance(null);
        for (PaymentMethod method : manager.getMethods()) {
            AbstractPaymentPlugin plugin = (AbstractPaymentPlugin) manager.getPlugin(method.plugin);
            if (plugin.isEnabled() && !plugin.shouldFilter(new HashMap<String, Object>())) {
                methods.add(method);
            }
        }
        return methods;
    }

    public PaymentMethod getMethod(int methodId) {
        for (PaymentMethod method : getMethods()) {
            if (method.methodId == methodId) {
                return method;
            }
        }
        return null;
    }

    /** Each product the stores know gets to the listener as its details (JSON); none known is a failure. */
    public void getProductFromGoogle(Activity activity, ArrayList<String> identifiers, Ixlavik.PaymentListener listener) {
        ArrayList<String> details = new ArrayList<String>();
        for (PluginInterface plugin : PluginManager2.getInstance(null).getPlugins(ProductDetailsProvider.class)) {
            ArrayList<String> known = ((ProductDetailsProvider) plugin).getProductsDetails(activity, identifiers);
            if (known != null) {
                details.addAll(known);
            }
        }
        if (details.isEmpty()) {
            listener.onFail("no product details");
        } else {
            for (String product : details) {
                listener.onSuccess(product);
            }
        }
    }

    /**
     * Buys the product with the first method offered. The order is made when the method's plugin says
     * (getCreateOrderPoint; Google Play makes its own), whatever point the caller names.
     */
    public void purchaseProduct(Ixlavik.PurchaseCallback cb, String identifier, Activity activity, int point) {
        ArrayList<PaymentMethod> methods = getMethods();
        pay(cb, identifier, activity, methods.isEmpty() ? null : methods.get(0), 1f);
    }

    public void purchaseProduct(Ixlavik.PurchaseCallback cb, String identifier, Activity activity, int methodId,
            float discount) {
        pay(cb, identifier, activity, getMethod(methodId), discount);
    }

    private void pay(Ixlavik.PurchaseCallback cb, String identifier, Activity activity, PaymentMethod method,
            float discount) {
        Item item = findItemByIdentifier(identifier);
        PendingPay purchase = new PendingPay(cb, identifier);
        if (item == null || method == null) {
            purchase.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
                    item == null ? "product no found" : "payment method not available"));
            return;
        }
        purchase.plugin = (AbstractPaymentPlugin) PluginManager2.getInstance(null).getPlugin(method.plugin);
        purchase.params = IxlavikBridge.preparePayParams(activity, item, method.methodId, discount);
        synchronized (this) {
            pending = purchase;
        }
        final Activity caller = activity;
        post(new Runnable() {
            @Override
            public void run() {
                caller.startActivity(new Intent(caller, PayProxyActivity.class));
            }
        });
    }

    /** The purchase's activity is up: the plugin pays from it. */
    void onPayActivityCreated(Activity proxy) {
        final PendingPay purchase;
        synchronized (this) {
            purchase = pending;
        }
        if (purchase == null) {
            proxy.finish();
            return;
        }
        purchase.proxy = proxy;
        purchase.params.put("context", proxy);
        apiHandler.post(new Runnable() {
            @Override
            public void run() {
                purchase.plugin.pay(purchase.params, purchase);
            }
        });
    }

    /** The store's answer: the plugin tells whether the transaction succeeded (it may ask the server). */
    void onPayActivityResult(final int requestCode, final int resultCode, final Intent data) {
        final PendingPay purchase;
        synchronized (this) {
            purchase = pending;
        }
        if (purchase != null) {
            apiHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean paid = purchase.plugin.isTransactionSuccess(requestCode, resultCode, data);
                    purchase.onHandlePluginResult(new PluginResult(paid ? PluginResult.Status.OK
                            : PluginResult.Status.ERROR, paid ? null : "purchase failed"));
                }
            });
        }
    }

    /** A purchase under way: its plugin's result ends it, on the main thread, once. */
    private final class PendingPay implements PluginResultHandler {
        final Ixlavik.PurchaseCallback cb;
        final String identifier;
        AbstractPaymentPlugin plugin;
        HashMap<String, Object> params;
        Activity proxy;
        boolean done;

        PendingPay(Ixlavik.PurchaseCallback cb, String identifier) {
            this.cb = cb;
            this.identifier = identifier;
        }

        @Override
        public void onHandlePluginResult(final PluginResult result) {
            synchronized (PaymentPlugin.this) {
                if (done) {
                    return;
                }
                done = true;
                if (pending == this) {
                    pending = null;
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (proxy != null) {
                        proxy.finish();
                    }
                    if (result.getStatus() == PluginResult.Status.OK) {
                        purchased.add(identifier);
                        cb.onPurchaseSucceeded(identifier);
                    } else {
                        cb.onPurchaseFailed(identifier, result.getMessage());
                    }
                }
            });
        }
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
    }

    /** The activity in front, for the framework's screens; null when none was set. */
    public Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    public void onResume(Activity activity) {
        setCurrentActivity(activity);
    }

    public void onPause(Activity activity) {
    }

    // Method choice, charge page, redeem, exit, SMS and agreements: not in this build yet, each answers as failed.

    public void getPredictPayment(Ixlavik.PaymentListener listener) {
        unsupported(listener);
    }

    public void getPredictPayment(String identifier, Ixlavik.PaymentListener listener) {
        unsupported(listener);
    }

    public void isSupportSms(String identifier, Ixlavik.PaymentListener listener) {
        unsupported(listener);
    }

    public void isAvailablePayment(Context ctx, int methodId, Ixlavik.PaymentListener listener) {
        unsupported(listener);
    }

    public void getPrePayInfo(Context ctx, Ixlavik.PaymentListener listener) {
        unsupported(listener);
    }

    public void thirdPayAgreementQuery(int methodId, Ixlavik.PaymentListener listener) {
        unsupported(listener);
    }

    public void thirdPayAgreementSign(int methodId, String mobile, String card, Ixlavik.PaymentListener listener) {
        unsupported(listener);
    }

    public void thirdPaySignAckVerify(int methodId, String ackNo, Ixlavik.PaymentListener listener) {
        unsupported(listener);
    }

    public void thirdPayAgreementunsign(int methodId, Ixlavik.PaymentListener listener) {
        unsupported(listener);
    }

    private static void unsupported(Ixlavik.PaymentListener listener) {
        if (listener != null) {
            listener.onFail(UNSUPPORTED);
        }
    }

    public void purchaseProduct(Ixlavik.ChargeCallback cb, String extraInfo, String serverId, String identify,
            float price, String desc, int point) {
        cb.onChargePageFinished();
    }

    public void purchaseProduct(Ixlavik.ChargeCallback cb, String extraInfo, String serverId, int methodId,
            float price, String desc) {
        cb.onChargePageFinished();
    }

    public void purchaseProduct(Ixlavik.ChargeCallback cb, String extraInfo, String serverId, String identify,
            float price, String desc, String roleId, int point) {
        cb.onChargePageFinished();
    }

    public void createOnlineChargeOrder(Ixlavik.ChargeCallback cb, float price, String identify, String extraInfo,
            String serverId, int point) {
        cb.onChargePageFinished();
    }

    public void createOnlineChargeOrder(Ixlavik.ChargeCallback cb, String extraInfo, String serverId, int point) {
        cb.onChargePageFinished();
    }

    public void showExit(Ixlavik.ExitCallback cb, Activity activity) {
        if (cb != null) {
            cb.onExitConfirmed();
        }
    }

    public void showRedeemView(Ixlavik.RedeemListener listener, Activity activity) {
        listener.onRedeemFail(UNSUPPORTED);
    }

    public void showRedeemView(Ixlavik.RedeemListener listener, Activity activity, String roleId, String serverId) {
        listener.onRedeemFail(UNSUPPORTED);
    }

    public void getRedeemResult(Ixlavik.RedeemListener listener, Activity activity, String code) {
        listener.onRedeemFail(UNSUPPORTED);
    }

    public void getProductInfoByIdentifier(Ixlavik.ProductListener listener, String identifier) {
        listener.onGetProductInfoFail(UNSUPPORTED);
    }

    public void setCharegeOnce(boolean chargeOnce) {
    }

    public void setCustomVersion(String customVersion) {
    }
}
