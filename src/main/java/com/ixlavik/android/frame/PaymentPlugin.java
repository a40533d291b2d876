package com.ixlavik.android.frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.IxlavikAccount;
import com.ixlavik.android.IxlavikBridge;
import com.ixlavik.android.IxlavikSettings;
import com.ixlavik.android.frame.bean.ChargeMethod;
import com.ixlavik.android.frame.bean.Item;
import com.ixlavik.android.frame.ui.MethodSelectDialog;
import com.ixlavik.android.frame.ui.PaymentDialog;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.plugin.PluginManager2;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.PaymentFrameworkInterface;
import com.ixlavik.lib.plugin.interfaces.ProductDetailsProvider;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payment framework behind the Ixlavik facade, whose calls arrive on its "pay_api_call_thread". It loads the
 * payment plugins and their methods (PluginManager2), the game's products from the payment server and, once an
 * account is handed over, the products the player has paid for. A purchase runs over {@link PayProxyActivity}: the
 * method's plugin pays from it, and the store's answer comes back through it to the plugin's
 * isTransactionSuccess. The framework is plugin "payment" (PaymentFrameworkInterface). Which method pays follows
 * ThirdPartManager's rules over the payment server's profiles, read when an account is handed over; its screens
 * (method choice, charge page, redeem, exit) take their texts and images from the assets under ixlavik/.
 */
public class PaymentPlugin extends Plugin implements PaymentFrameworkInterface {

    /** The game's products: [{"product":{...}, "givens":[...]}]. */
    static final String PRODUCTS_PATH = "payments/products";
    /** The player's paid products: [{"identifier":..., "givens":[...]}]. */
    static final String GIVENS_PATH = "payments/givens";
    /** The player's payment agreements: query, sign, ack (the code the sign sent), unsign. */
    static final String AGREEMENT_PATH = "payments/agreement_";
    /**
     * Its JSON answer is searched by isSupportSms for "sms":true.
     */
    static final String SMS_SUPPORT_PATH = "payments/sms_support";
    static final String REDEEM_PATH = "payments/redeem";
    /**
     * Handed to the listener's onFail as it is: JSON text rather than a plain message.
     */
    static final String PAYMENT_NOT_FOUND = "{\"error_code\":\"404\",\"error_msg\":\"payment not found\"}";
    static final String PRODUCT_NOT_FOUND = "{\"error_code\":\"404\",\"error_msg\":\"product no found\"}";
    static final String NOT_AVAILABLE = "payment method not available";

    private static final String TAG = "PaymentPlugin";

    private static PaymentPlugin instance;

    /**
     * The handler of the thread initialize runs on. Plugin calls and choices made in the dialogs
     * are posted back to it.
     */
    private Handler apiHandler;
    /**
     * A synchronized list, but iteration still locks it explicitly (findItemByIdentifier,
     * chargeItems).
     */
    private final List<Item> items = Collections.synchronizedList(new ArrayList<Item>());
    /**
     * Identifiers of paid products. Reloaded when the account changes, and grown by each
     * successful purchase.
     */
    private final Set<String> purchased = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Weak, so the plugin never keeps a finished activity alive.
     */
    private WeakReference<Activity> currentActivity;
    /**
     * At most one purchase at a time; a new pay replaces it. Guarded by this object's lock.
     */
    private PendingPay pending;
    private ResourceManager resources;
    /**
     * Defaults to true: a charge page closes after the first paid charge. Volatile because it is
     * written and read on different threads.
     */
    private volatile boolean chargeOnce = true;
    /**
     * Kept from showRedeemView for the later getRedeemResult. Null when the two-argument form was
     * used.
     */
    private volatile String redeemRoleId;
    private volatile String redeemServerId;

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
        // A plugin that cannot be created or registered is logged and skipped; the others still
        // register.
        try {
            PluginManager2.getInstance(ctx).register(pluginClass.getName(), PluginManager.create(pluginClass), method);
        } catch (Exception e) {
            Log.e(TAG, "cannot register " + pluginClass, e);
        }
    }

    /**
     * Nothing to do here. The work happens in initialize, which has the activity and the keys.
     */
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
            // Looper.myLooper() is null on a thread without a looper, so initialize must run on a
            // looper thread; plugin calls are posted back here.
            apiHandler = new Handler(Looper.myLooper());
            SkynetCache cache = SkynetCache.get(activity);
            cache.put(SkynetCache.KEY_CONSUMER_KEY, settings.appKey);
            cache.put(SkynetCache.KEY_CONSUMER_SECRET, settings.secretKey);
            // Committed before anything below, so the keys are stored even if a later step throws.
            cache.commit();
            setCurrentActivity(activity);
            resources = new ResourceManager(activity);
            // getString reads these resources, which are set only here, so the framework's screens
            // need initialize to have run.
            resources.addResources("ixlavik", "string", new String[] { "values.xml" });
            resources.addDrawableDirs("ixlavik", new String[] { "drawable" });
            resources.load();
            // Creates the plugin manager with a context. Later calls pass null and rely on this
            // instance.
            PluginManager2.getInstance(activity);
            // Blocks the calling thread until the server answers.
            Object products = RequestExecutor.makeBlockRequest("GET", PRODUCTS_PATH, new HashMap<String, Object>(),
                    0x100100, Item[].class);
            // Anything but an Item array, null included, keeps the old product list.
            if (products instanceof Item[]) {
                // Cleared and refilled under the lock, so readers never see a half-filled list.
                synchronized (items) {
                    items.clear();
                    Collections.addAll(items, (Item[]) products);
                }
            } else {
                Log.w(TAG, "no products: " + products);
            }
            // Skipped if a step above throws; the finally block still tells the game.
            IxlavikBridge.onInitialized(activity);
        } finally {
            // Runs even after an exception, which then still reaches the caller.
            if (inter != null) {
                inter.onSdkInitializeCompleted();
            }
        }
    }

    /** The new player's paid products are read, and the payment profiles the method choice rests on. */
    public void onAccountChanged(IxlavikAccount account) {
        // Reloads the paid products for the new player before ThirdPartManager reads its profiles.
        loadPurchased();
        ThirdPartManager.init();
    }

    /** The player's paid products from the payment server (kept for isProductPurchased), or null. */
    private String loadPurchased() {
        // A blocking GET. Any answer that is not a String counts as failure.
        Object answer = RequestExecutor.makeBlockRequest("GET", GIVENS_PATH, new HashMap<String, Object>(), 0x100101, null);
        if (!(answer instanceof String)) {
            return null;
        }
        try {
            JSONArray list = new JSONArray((String) answer);
            // Built separately and swapped in under the lock, so a malformed answer leaves the old
            // set untouched.
            Set<String> identifiers = new HashSet<String>();
            for (int i = 0; i < list.length(); i++) {
                identifiers.add(list.getJSONObject(i).getString("identifier"));
            }
            synchronized (purchased) {
                purchased.clear();
                purchased.addAll(identifiers);
            }
            // The raw answer, as queryGivenList passes it on.
            return (String) answer;
        } catch (JSONException e) {
            return null;
        }
    }

    public void queryGivenList(Ixlavik.IxlavikCallBack callBack) {
        // Also refreshes the set that isProductPurchased reads.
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
        // Unknown identifiers and products without givens both give "[]".
        return item != null && item.givens != null ? item.givens.toString() : "[]";
    }

    @Override
    public boolean isProductPurchased(String identifier) {
        // Only as fresh as the last givens load plus the purchases made since.
        return purchased.contains(identifier);
    }

    public Item findItemByIdentifier(String identifier) {
        synchronized (items) {
            for (Item item : items) {
                // A null identifier never matches, and items without a product are skipped.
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
        // null is enough here because initialize created the manager with a context.
        PluginManager2 manager = PluginManager2.getInstance(null);
        for (PaymentMethod method : manager.getMethods()) {
            AbstractPaymentPlugin plugin = (AbstractPaymentPlugin) manager.getPlugin(method.plugin);
            // The filter is asked with empty params, so methods are not filtered per product here.
            if (plugin.isEnabled() && !plugin.shouldFilter(new HashMap<String, Object>())) {
                methods.add(method);
            }
        }
        return methods;
    }

    public PaymentMethod getMethod(int methodId) {
        // Looks only among the offered methods, so a disabled or filtered method gives null.
        for (PaymentMethod method : getMethods()) {
            if (method.methodId == methodId) {
                return method;
            }
        }
        return null;
    }

    /** Each product the stores know gets to the listener as its details (JSON); none known is a failure. */
    public void getProductFromGoogle(Activity activity, ArrayList<String> identifiers, Ixlavik.PaymentListener listener) {
        // Details from every ProductDetailsProvider plugin are concatenated; a null from one of
        // them is skipped.
        ArrayList<String> details = new ArrayList<String>();
        for (PluginInterface plugin : PluginManager2.getInstance(null).getPlugins(ProductDetailsProvider.class)) {
            ArrayList<String> known = ((ProductDetailsProvider) plugin).getProductsDetails(activity, identifiers);
            if (known != null) {
                details.addAll(known);
            }
        }
        // onFail is called once when no provider knew anything; otherwise onSuccess is called once
        // per product.
        if (details.isEmpty()) {
            listener.onFail("no product details");
        } else {
            for (String product : details) {
                listener.onSuccess(product);
            }
        }
    }

    /**
     * Buys the product with the method taken without asking (autoMethod), else with the one the player chooses. The
     * order is made when the method's plugin says (getCreateOrderPoint; Google Play makes its own), whatever point
     * the caller names.
     */
    public void purchaseProduct(Ixlavik.PurchaseCallback cb, String identifier, Activity activity, int point) {
        ArrayList<PaymentMethod> methods = getMethods();
        Item item = findItemByIdentifier(identifier);
        // With no product or no methods, method stays null and pay below reports the failure.
        PaymentMethod method = item == null || methods.isEmpty() ? null : autoMethod(methods, item);
        // The choice dialog opens only when there is a product, several methods and no automatic
        // pick.
        if (item != null && method == null && !methods.isEmpty()) {
            selectMethod(cb, item, activity, methods);
        } else {
            // Discount 1 charges the full price; point plays no part.
            pay(cb, identifier, activity, method, 1f, null);
        }
    }

    public void purchaseProduct(Ixlavik.PurchaseCallback cb, String identifier, Activity activity, int methodId,
            float discount) {
        // An unknown methodId, or one not offered, fails the purchase as "payment method not
        // available".
        pay(cb, identifier, activity, getMethod(methodId), discount, null);
    }

    /** Pays over the pay activity, whose intent carries the extras (for the method's plugin to read). */
    private void pay(Ixlavik.PurchaseCallback cb, String identifier, Activity activity, PaymentMethod method,
            float discount, final Bundle extras) {
        Item item = findItemByIdentifier(identifier);
        PendingPay purchase = new PendingPay(cb, identifier);
        // Fails at once, before pending is set, so a purchase already under way is untouched.
        if (item == null || method == null) {
            purchase.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
                    item == null ? "product no found" : "payment method not available"));
            return;
        }
        purchase.methodId = method.methodId;
        purchase.plugin = (AbstractPaymentPlugin) PluginManager2.getInstance(null).getPlugin(method.plugin);
        purchase.params = IxlavikBridge.preparePayParams(activity, item, method.methodId, discount);
        // Replaces any purchase still pending. A later result for the old one then finishes only
        // that one.
        synchronized (this) {
            pending = purchase;
        }
        // Started on the main thread. The proxy's onCreate then picks up this pending purchase.
        post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, PayProxyActivity.class);
                activity.startActivity(extras == null ? intent : intent.putExtras(extras));
            }
        });
    }

    /** The purchase's activity is up: the plugin pays from it. */
    void onPayActivityCreated(Activity proxy) {
        final PendingPay purchase;
        synchronized (this) {
            purchase = pending;
        }
        // A proxy started with nothing pending closes itself.
        if (purchase == null) {
            proxy.finish();
            return;
        }
        purchase.proxy = proxy;
        // The plugin finds the proxy under "context" in its params and opens the store screen from
        // it.
        purchase.params.put("context", proxy);
        // pay runs on the API thread, not on the main thread that runs onCreate.
        apiHandler.post(new Runnable() {
            @Override
            public void run() {
                purchase.plugin.pay(purchase.params, purchase);
            }
        });
    }

    /**
     * The store's answer: the plugin tells whether the transaction succeeded (it may ask the server); one that did
     * not is cancelled when the store's screen was.
     */
    void onPayActivityResult(final int requestCode, final int resultCode, final Intent data) {
        final PendingPay purchase;
        synchronized (this) {
            purchase = pending;
        }
        // A result that arrives with nothing pending is dropped.
        if (purchase != null) {
            apiHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean paid = purchase.plugin.isTransactionSuccess(requestCode, resultCode, data);
                    // Not paid with RESULT_CANCELED gives CANCEL. Any other failure gives ERROR
                    // with "purchase failed".
                    purchase.onHandlePluginResult(new PluginResult(paid ? PluginResult.Status.OK
                            : resultCode == Activity.RESULT_CANCELED ? PluginResult.Status.CANCEL
                            : PluginResult.Status.ERROR, paid ? null : "purchase failed"));
                }
            });
        }
    }

    /** A purchase under way: its plugin's result ends it, on the main thread, once, and goes to the method's history. */
    private final class PendingPay implements PluginResultHandler {
        final Ixlavik.PurchaseCallback cb;
        final String identifier;
        /**
         * Stays -1 until pay sets it, so an early failure is recorded against method -1.
         */
        int methodId = -1;
        AbstractPaymentPlugin plugin;
        HashMap<String, Object> params;
        Activity proxy;
        /**
         * Guarded by the plugin's lock; makes sure the result is counted once.
         */
        boolean done;

        PendingPay(Ixlavik.PurchaseCallback cb, String identifier) {
            this.cb = cb;
            this.identifier = identifier;
        }

        @Override
        public void onHandlePluginResult(final PluginResult result) {
            // Checked and set under the plugin's lock, so a second result, from any thread,
            // returns here.
            synchronized (PaymentPlugin.this) {
                if (done) {
                    return;
                }
                done = true;
                // Clears pending only if no newer purchase has replaced this one.
                if (pending == this) {
                    pending = null;
                }
            }
            // Recorded outside the lock, for every result, early failures included.
            ThirdPartManager.recordPayResult(String.valueOf(methodId), result.getStatus());
            ThirdPartManager.markAlipayFastUsed(methodId);
            post(new Runnable() {
                @Override
                public void run() {
                    if (proxy != null) {
                        proxy.finish();
                    }
                    // Marked as purchased before the game hears, so isProductPurchased already
                    // agrees inside the callback.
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
        // Held weakly, so getCurrentActivity returns null once the activity is collected.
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

    // Method choice: the rules of ThirdPartManager over the methods offered.

    /** The method predicted for any product (an item of no product and no price). */
    public void getPredictPayment(Ixlavik.PaymentListener listener) {
        // An empty product has no identifier, so the answer carries no price.
        Item any = new Item();
        any.product = new Ixlavik.Product();
        predict(any, listener);
    }

    public void getPredictPayment(String identifier, Ixlavik.PaymentListener listener) {
        Item item = findItemByIdentifier(identifier);
        if (item == null) {
            listener.onFail(PRODUCT_NOT_FOUND);
        } else {
            predict(item, listener);
        }
    }

    /** The method chosen for the item, as JSON {methodid, label, discount[, identifier, price]}, else "payment not found". */
    private void predict(Item item, Ixlavik.PaymentListener listener) {
        PaymentMethod method = getMethod(ThirdPartManager.chooseMethodId(getMethods(), item));
        if (method == null) {
            listener.onFail(PAYMENT_NOT_FOUND);
            return;
        }
        try {
            // The method's rate for this product; it multiplies the price.
            double discount = ThirdPartManager.getProductRate(method.methodId, item.product.id);
            JSONObject answer = describe(method).put("discount", discount);
            if (item.product.identifier != null) {
                // Price rounded to cents: 9.99 at rate 0.8 is 7.992, ×100 = 799.2, rounds to 799,
                // giving 7.99.
                answer.put("identifier", item.product.identifier).put("price", Math.round(item.product.price * discount * 100) / 100.0);
            }
            listener.onSuccess(answer.toString());
        } catch (JSONException e) {
            listener.onFail(e.toString());
        }
    }

    private static JSONObject describe(PaymentMethod method) throws JSONException {
        // label is the method's label string id, not a translated text.
        return new JSONObject().put("methodid", method.methodId).put("label", method.methodLabelStringId);
    }

    public void isAvailablePayment(Context ctx, int methodId, Ixlavik.PaymentListener listener) {
        PaymentMethod method = getMethod(methodId);
        if (method == null) {
            listener.onFail(NOT_AVAILABLE);
            return;
        }
        try {
            listener.onSuccess(describe(method).toString());
        } catch (JSONException e) {
            listener.onFail(e.toString());
        }
    }

    /** What the cashier offers before any product: its methods with their discount, its program and the Alipay agreement. */
    public void getPrePayInfo(Context ctx, Ixlavik.PaymentListener listener) {
        Item any = new Item();
        any.product = new Ixlavik.Product();
        try {
            JSONArray methods = new JSONArray();
            // A product-less item, so these are the discounts the methods offer in general.
            for (SelectMeThod method : ThirdPartManager.filterSelectMethods(getMethods(), any)) {
                methods.put(new JSONObject().put("methodid", method.methodid).put("label", method.label)
                        .put("discount", method.discount));
            }
            listener.onSuccess(new JSONObject().put("methods", methods)
                    .put("third_pay_program", ThirdPartManager.getThirdPayProgram())
                    .put("alipay_agreement", ThirdPartManager.isAlipayAgreementSigned()).toString());
        } catch (JSONException e) {
            listener.onFail(e.toString());
        }
    }

    /**
     * The method a purchase takes without asking: the only one offered, else the one predicted for the item while
     * the player's cancels of it stay under the limit; null when the player is to choose.
     */
    private PaymentMethod autoMethod(ArrayList<PaymentMethod> methods, Item item) {
        // A single offered method is taken without asking and without the cancel check.
        if (methods.size() == 1) {
            return methods.get(0);
        }
        int methodId = ThirdPartManager.chooseMethodId(methods, item);
        // -1 means no prediction. Past the cancel limit, the player chooses instead.
        return methodId == -1 || ThirdPartManager.checkCancelLimit(methodId) ? null : getMethod(methodId);
    }

    /** The player chooses the method in a dialog over the activity; closing it cancels the purchase. */
    private void selectMethod(final Ixlavik.PurchaseCallback cb, final Item item, final Activity activity,
            final ArrayList<PaymentMethod> methods) {
        // The choices are worked out on the API thread; only the dialog goes to the main thread.
        final ArrayList<SelectMeThod> choices = ThirdPartManager.filterSelectMethods(methods, item);
        post(new Runnable() {
            @Override
            public void run() {
                new MethodSelectDialog(activity, getString("select_method_title"), choices,
                        new MethodSelectDialog.MethodSelectListener() {
                            @Override
                            public void onMethodSelected(final int methodId, final double discount) {
                                // -1 is the dialog's cancel. The game hears "cancel" as a failure,
                                // and pending is not touched.
                                if (methodId == -1) {
                                    cb.onPurchaseFailed(item.product.identifier, "cancel");
                                    return;
                                }
                                // Back to the API thread, where pay and the plugins run.
                                apiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The discount picked in the dialog goes to pay as the
                                        // price multiplier.
                                        pay(cb, item.product.identifier, activity, getMethod(methodId), (float) discount, null);
                                    }
                                });
                            }
                        }).show();
            }
        });
    }

    // Requests of the player's account on the payment server, answered on the main thread.

    private static void ask(String path, HashMap<String, Object> params, final Ixlavik.PaymentListener listener) {
        // POST in the background. The listener gets the raw answer text, or the error's text.
        RequestExecutor.makeRequestInBackground("POST", path, params, 0x100101, null, new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                listener.onSuccess((String) response);
            }

            @Override
            public void onFail(ServerError error) {
                listener.onFail(String.valueOf(error));
            }
        });
    }

    private static HashMap<String, Object> method(int methodId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("methodid", methodId);
        return params;
    }

    /** Whether the product can be paid by SMS: the listener's success names it, else it fails. */
    public void isSupportSms(final String identifier, final Ixlavik.PaymentListener listener) {
        Item item = findItemByIdentifier(identifier);
        if (item == null) {
            listener.onFail(PRODUCT_NOT_FOUND);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The server gets the catalogue's product id, not the identifier.
        params.put("product_id", item.product.id);
        params.put("channel_id", SkynetCache.get().getChannelId());
        ask(SMS_SUPPORT_PATH, params, new Ixlavik.PaymentListener() {
            @Override
            public void onSuccess(String answer) {
                // Matches the exact text "sms":true in the answer; the answer is not parsed.
                if (answer.contains("\"sms\":true")) {
                    // Success carries the identifier, not the server's answer.
                    listener.onSuccess(identifier);
                } else {
                    listener.onFail("sms not supported");
                }
            }

            @Override
            public void onFail(String message) {
                listener.onFail(message);
            }
        });
    }

    /** The player's agreement for the method: {"methodid", "state": 0 none, 1 signed, 2 signing}. */
    public void thirdPayAgreementQuery(int methodId, Ixlavik.PaymentListener listener) {
        ask(AGREEMENT_PATH + "query", method(methodId), listener);
    }

    /** Asks to sign: the server sends an acknowledgement code to the mobile, which thirdPaySignAckVerify returns. */
    public void thirdPayAgreementSign(int methodId, String mobile, String card, Ixlavik.PaymentListener listener) {
        HashMap<String, Object> params = method(methodId);
        params.put("mobile", mobile);
        params.put("card", card);
        ask(AGREEMENT_PATH + "sign", params, listener);
    }

    public void thirdPaySignAckVerify(int methodId, String ackNo, Ixlavik.PaymentListener listener) {
        HashMap<String, Object> params = method(methodId);
        params.put("ack_no", ackNo);
        ask(AGREEMENT_PATH + "ack", params, listener);
    }

    public void thirdPayAgreementunsign(int methodId, Ixlavik.PaymentListener listener) {
        ask(AGREEMENT_PATH + "unsign", method(methodId), listener);
    }

    // The online charge: products of type TYPE_ONLINE_CHARGE, paid over the pay activity with the charge's extras.

    public void purchaseProduct(Ixlavik.ChargeCallback cb, String extraInfo, String serverId, String identify,
            float price, String desc, int point) {
        // roleId is null, so no role_id extra is sent.
        purchaseProduct(cb, extraInfo, serverId, identify, price, desc, null, point);
    }

    /** Charges the amount of the price with the method. */
    public void purchaseProduct(Ixlavik.ChargeCallback cb, String extraInfo, String serverId, int methodId,
            float price, String desc) {
        // The price selects the charge product of that amount (within 0.005). If none is found,
        // the charge fails as "product no found".
        charge(cb, chargeItem(chargeItems(), price), getCurrentActivity(), getMethod(methodId), extraInfo, serverId,
                null, null);
    }

    /** Charges the product with the method taken without asking; when the player is to choose, the charge page opens. */
    public void purchaseProduct(Ixlavik.ChargeCallback cb, String extraInfo, String serverId, String identify,
            float price, String desc, String roleId, int point) {
        Item item = findItemByIdentifier(identify);
        ArrayList<PaymentMethod> methods = getMethods();
        // With no product or no methods, method stays null and charge reports the failure through
        // pay.
        PaymentMethod method = item == null || methods.isEmpty() ? null : autoMethod(methods, item);
        if (item != null && method == null && !methods.isEmpty()) {
            showChargePage(cb, Collections.singletonList(item), extraInfo, serverId, roleId);
        } else {
            charge(cb, item, getCurrentActivity(), method, extraInfo, serverId, roleId, null);
        }
    }

    /** The page of one product (the catalogue's price stands, whatever price is given). */
    public void createOnlineChargeOrder(Ixlavik.ChargeCallback cb, float price, String identify, String extraInfo,
            String serverId, int point) {
        Item item = findItemByIdentifier(identify);
        // An unknown identifier gives an empty list, so the page does not open and the game hears
        // that it finished.
        showChargePage(cb, item == null ? new ArrayList<Item>() : Collections.singletonList(item), extraInfo, serverId, null);
    }

    /** The page of the game's online charge products: the player picks the amount. */
    public void createOnlineChargeOrder(Ixlavik.ChargeCallback cb, String extraInfo, String serverId, int point) {
        showChargePage(cb, chargeItems(), extraInfo, serverId, null);
    }

    private List<Item> chargeItems() {
        List<Item> charges = new ArrayList<Item>();
        synchronized (items) {
            for (Item item : items) {
                // Only products of type TYPE_ONLINE_CHARGE, in catalogue order.
                if (item.product != null && item.product.type == Ixlavik.Product.TYPE_ONLINE_CHARGE) {
                    charges.add(item);
                }
            }
        }
        return charges;
    }

    /** The product of the amount, or null. */
    private static Item chargeItem(List<Item> offered, float amount) {
        for (Item item : offered) {
            // Floats are compared within 0.005, and the first match wins: 5.999 matches a 6.0
            // product, 5.99 does not.
            if (Math.abs(item.product.price - amount) < 0.005f) {
                return item;
            }
        }
        return null;
    }

    private void showChargePage(final Ixlavik.ChargeCallback cb, final List<Item> offered, final String extraInfo,
            final String serverId, final String roleId) {
        final Activity activity = getCurrentActivity();
        ArrayList<PaymentMethod> methods = getMethods();
        // With nothing to offer or no activity in front, the page is skipped and reported finished
        // at once.
        if (offered.isEmpty() || methods.isEmpty() || activity == null) {
            cb.onChargePageFinished();
            return;
        }
        final List<ChargeMethod> choices = new ArrayList<ChargeMethod>();
        final Map<String, String> icons = new HashMap<String, String>();
        final List<Float> amounts = new ArrayList<Float>();
        for (PaymentMethod method : methods) {
            // what the method charges for the (first) product, at its rate for the method
            Ixlavik.Product only = offered.get(0).product;
            // Price times rate: a 6.0 product at rate 0.8 shows 4.8 for that method.
            choices.add(new ChargeMethod(String.valueOf(method.methodId), method.methodLabelStringId,
                    (float) (only.price * ThirdPartManager.getProductRate(method.methodId, only.id))));
            // The icon is named by the method id, e.g. pay_3.png for method 3.
            icons.put(String.valueOf(method.methodId), "pay_" + method.methodId + ".png");
        }
        for (Item item : offered) {
            amounts.add(item.product.price);
        }
        post(new Runnable() {
            @Override
            public void run() {
                // A one-slot array, so the listener, made before the dialog exists, can reach it
                // later.
                final PaymentDialog[] page = new PaymentDialog[1];
                page[0] = new PaymentDialog(activity, resources, choices, amounts, 1f, icons,
                        new PaymentDialog.SelectListener() {
                            @Override
                            public void onSelected(final String methodId, float value) {
                                // A single product is taken whatever amount was picked. Otherwise
                                // the amount selects it, and no match fails as "product no found".
                                final Item item = offered.size() == 1 ? offered.get(0) : chargeItem(offered, value);
                                apiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // methodId comes back as the string given to ChargeMethod;
                                        // parseInt turns it back into a number.
                                        charge(cb, item, activity, getMethod(Integer.parseInt(methodId)), extraInfo,
                                                serverId, roleId, page[0]);
                                    }
                                });
                            }

                            @Override
                            public void onClosed() {
                                cb.onChargePageFinished();
                            }
                        });
                page[0].show();
            }
        });
    }

    /**
     * Pays the charge product; the server's order carries the extras. A paid charge tells the game the order was
     * made; without a page, or with a page while charging once, the charge is then finished. A page stays open after
     * a failure.
     */
    private void charge(final Ixlavik.ChargeCallback cb, Item item, Activity activity, PaymentMethod method,
            final String extraInfo, final String serverId, String roleId, final PaymentDialog page) {
        Bundle extras = new Bundle();
        // The keys are those the method's plugin reads. role_id is added only when given.
        extras.putString("extral_info", extraInfo);
        extras.putString("server_id", serverId);
        if (roleId != null) {
            extras.putString("role_id", roleId);
        }
        pay(new Ixlavik.PurchaseCallback() {
            @Override
            public void onPurchaseSucceeded(String identifier) {
                // A paid charge reports the order with the charge product's identifier.
                cb.onOrderCreated(extraInfo, serverId, identifier);
                // Without a page, the charge ends here. With one, chargeOnce decides whether the
                // page closes.
                if (page == null) {
                    cb.onChargePageFinished();
                } else if (chargeOnce) {
                    page.close();
                }
            }

            @Override
            public void onPurchaseFailed(String identifier, String error) {
                // A page stays open after a failure, so the player can pick again.
                if (page == null) {
                    cb.onChargePageFinished();
                }
            }
        }, item == null ? null : item.product.identifier, activity, method, 1f, extras);
    }

    /** Whether a charge page closes after the first paid charge (so by default). */
    public void setCharegeOnce(boolean chargeOnce) {
        this.chargeOnce = chargeOnce;
    }

    // The SDK's own screens, on the main thread: exit, redeem.

    public void showExit(final Ixlavik.ExitCallback cb, final Activity activity) {
        post(new Runnable() {
            @Override
            public void run() {
                // Not cancelable, so the player must answer with one of the two buttons.
                new AlertDialog.Builder(activity).setMessage(getString("exit_confirm")).setCancelable(false)
                        .setPositiveButton(getString("exit_quit"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cb.onExitConfirmed();
                            }
                        }).setNegativeButton(getString("cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cb.onExitCanceled();
                            }
                        }).show();
            }
        });
    }

    public void showRedeemView(Ixlavik.RedeemListener listener, Activity activity) {
        showRedeemView(listener, activity, null, null);
    }

    /**
     * The player types a code: the listener's success gets it, to redeem with getRedeemResult (for the role and
     * server given here); cancelling fails with "cancel".
     */
    public void showRedeemView(final Ixlavik.RedeemListener listener, final Activity activity, String roleId,
            String serverId) {
        // Kept for getRedeemResult. The two-argument form sets them to null.
        redeemRoleId = roleId;
        redeemServerId = serverId;
        post(new Runnable() {
            @Override
            public void run() {
                final EditText code = new EditText(activity);
                code.setHint(getString("redeem_hint"));
                new AlertDialog.Builder(activity).setTitle(getString("redeem_title")).setView(code).setCancelable(false)
                        .setPositiveButton(getString("redeem_submit"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Success here only carries the typed code, trimmed; redeeming it
                                // is a separate call.
                                listener.onRedeemSucceed(code.getText().toString().trim());
                            }
                        }).setNegativeButton(getString("cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onRedeemFail("cancel");
                            }
                        }).show();
            }
        });
    }

    /** Redeems the code at the payment server: the listener's success gets the server's answer (the code's givens). */
    public void getRedeemResult(final Ixlavik.RedeemListener listener, Activity activity, String code) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);
        // Role and server from the last showRedeemView; either may be null.
        params.put("role_id", redeemRoleId);
        params.put("server_id", redeemServerId);
        ask(REDEEM_PATH, params, new Ixlavik.PaymentListener() {
            @Override
            public void onSuccess(String answer) {
                listener.onRedeemSucceed(answer);
            }

            @Override
            public void onFail(String message) {
                listener.onRedeemFail(message);
            }
        });
    }

    public void getProductInfoByIdentifier(Ixlavik.ProductListener listener, String identifier) {
        Item item = findItemByIdentifier(identifier);
        if (item != null) {
            listener.onGetProductInfoSuccessed(item.product);
        } else {
            listener.onGetProductInfoFail("product no found");
        }
    }

    /** The game's own version, sent for "gv" in the SDK's request metadata instead of the package's. */
    @SuppressWarnings("unchecked")
    public void setCustomVersion(String customVersion) {
        SkynetCache cache = SkynetCache.get();
        // Copied before the change, so the cached map is replaced rather than altered in place.
        Map<String, Object> meta = (Map<String, Object>) cache.get(SkynetCache.KEY_APK_MATE);
        meta = meta == null ? new HashMap<String, Object>() : new HashMap<String, Object>(meta);
        meta.put("gv", customVersion);
        cache.put(SkynetCache.KEY_APK_MATE, meta);
    }

    private String getString(String key) {
        return resources.getString(key);
    }
}
