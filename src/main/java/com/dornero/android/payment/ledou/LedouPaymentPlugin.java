/*
 * Exposes the payment plugin API on top of Ixlavik: most calls forward to a static Ixlavik method,
 * usually with a small listener object that turns Ixlavik's callback into a PluginResult for the
 * caller's handler. One lazily created instance is shared through getInstance. Initialization
 * passes an InitCompletedCallback, which reports OK and then calls jointOperatingPay, while
 * setAccountInfo runs whenever the user plugin reports a login. isOwnProudct is the one check that
 * combines the user plugin's last login id with Ixlavik's purchase record.
 */
package com.dornero.android.payment.ledou;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.IxlavikAccount;
import com.ixlavik.android.IxlavikSettings;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginEntry;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.LedouPaymentAbstract;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.s1.lib.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Bridges the plugin interface to the Ixlavik payment SDK. Every entry point first checks that the
 * SDK class is loadable and, if it is not, answers with a fixed error or a neutral value instead
 * of calling Ixlavik.
 */
public class LedouPaymentPlugin extends LedouPaymentAbstract implements OnLoginListener {

    private static final String logTag = LedouPaymentPlugin.class.getSimpleName();

    private static LedouPaymentPlugin instance = null;
    /**
     * A zero-length byte array used only as the monitor for creating the singleton.
     */
    private static byte lock[] = new byte[0];

    /**
     * Double-checked lazy creation: the outer null test skips locking once the instance exists,
     * and the inner test stops two threads that both saw null from each creating one. The elapsed
     * time is logged under the "leaderboard" tag on every call, not only the first.
     */
    public static LedouPaymentPlugin getInstance() {
        long start = System.currentTimeMillis();
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LedouPaymentPlugin();
                }
            }
        }
        long time = (System.currentTimeMillis() - start);
        LogUtil.d("leaderboard", "init UserPlugin take time:" + time);
        return instance;
    }

    /**
     * As an OnLoginListener, each login pushes fresh token and user data into Ixlavik.
     */
    @Override
    public void onUserLoggedIn(UserInterface user) {
        setAccountInfo();
    }

    /**
     * Nothing happens at app-context setup; SDK setup needs the Activity and keys given to
     * initialize.
     */
    @Override
    protected void onInitialize(Context appContext) {
    }

    /**
     * Without the SDK the caller still gets OK so startup can go on; with it, the OK arrives later
     * from InitCompletedCallback once Ixlavik finishes, followed by jointOperatingPay.
     */
    @Override
    public void initialize(Activity context, String appKey, String secretKey, String channelId,
                           PluginResultHandler cb) {
        if (!isEnable()) {
            if (cb != null) {
                cb.onHandlePluginResult(new PluginResult(Status.OK));
            }
            return;
        }
        Ixlavik.initialize(context, new IxlavikSettings(appKey, secretKey, channelId),
                new InitCompletedCallback(this, cb, context));
    }

    /**
     * Runs after SDK init. The config value "openJointOperatePay" names a plugin entry whose main
     * class must have a static getPayMethod(Activity); its PaymentMethod is registered with Ixlavik.
     * An empty config does nothing, and any reflection failure is only printed.
     */
    final void jointOperatingPay(Activity context) {
        String cls = SkynetCache.get().getConfig("openJointOperatePay");
        if (!TextUtils.isEmpty(cls)) {
            // The config value is a plugin entry name resolved through PluginManager, not a class
            // name loaded directly.
            PluginEntry entry = PluginManager.getDefault(null).findEntry(cls);
            if (entry != null) {
                try {
                    // Passing false loads the class without running its static initializers; they
                    // run when the static method is invoked below.
                    Class<?> c = Class.forName(entry.mainClass, false, this.getClass()
                            .getClassLoader());
                    Method method = c.getDeclaredMethod("getPayMethod",
                            new Class[] {
                            Activity.class
                    });
                    // Lets getPayMethod be private or package-private in the target class.
                    method.setAccessible(true);
                    // A null receiver works only for a static method; a non-static getPayMethod
                    // throws and ends in the catch, so nothing is registered.
                    PaymentMethod payMethod = (PaymentMethod) method.invoke(null,
                            new Object[] {
                            context
                    });
                    // asSubclass throws ClassCastException if the class does not extend
                    // DynamicPaymentPlugin, which is also only printed; registration uses the
                    // application context, not the activity.
                    Ixlavik.registerPaymentPlugin(SkynetCache.get().getApplicationContext(),
                            c.asSubclass(DynamicPaymentPlugin.class), payMethod);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The config names an entry the plugin manager does not know, so registration is
                // skipped.
                Log.e(logTag, "class [" + cls + "] not found");
            }
        }

    }

    /**
     * Pushes the current token, token secret, last login user id and GID into Ixlavik. It assumes
     * the "user" plugin is present, since mUserPlugin is not null-checked.
     */
    public void setAccountInfo() {
        if (!isEnable()) {
            return;
        }
        UserInterface mUserPlugin = (UserInterface) PluginManager.getDefault(null).findPlugin("user");
        LogUtil.d(logTag, "setAccountInfo");
        String mUserAccess = SkynetCache.get().getAccessToken();
        String mUserSecret = SkynetCache.get().getTokenSecret();
        // Both extend values are cast to String, so a value of another type throws
        // ClassCastException here.
        String mUserIdName = (String) mUserPlugin.getExtendValue("LAST_LOGIN_USER_ID");
        String mGid = (String) mUserPlugin.getExtendValue("GID");
        IxlavikAccount account = new IxlavikAccount(mUserAccess, mUserSecret, mUserIdName, mGid);

        // The account is applied on whatever activity the cache currently holds rather than one
        // passed by the caller.
        Ixlavik.setAccountInfo(SkynetCache.get().getCurrentActivity(), account);

    }

    /**
     * The identifier goes both to Ixlavik and to PurchaseResultCallback, which uses it in failure
     * results.
     */
    @Override
    public void purchaseProduct(Activity context, String identifier, PluginResultHandler cb) {

        if (!isEnable()) {
            if (cb != null) {
                // Unlike initialize, a missing SDK is reported as ERROR with this fixed message,
                // as in the other callback-based methods.
                cb.onHandlePluginResult(new PluginResult(Status.ERROR, "pay sdk jar no found!"));
            }
            return;
        }

        // The 2 is passed straight to Ixlavik as the method argument of this overload.
        Ixlavik.purchaseProduct(context, identifier, 2, new PurchaseResultCallback(this, cb, identifier));
    }

    /**
     * Returns null without the SDK, so callers must handle null.
     */
    @Override
    public String getGivensForProduct(String identifier) {
        if (!isEnable()) {
            return null;
        }

        return Ixlavik.getGivensForProduct(identifier);
    }

    /**
     * The handler gets the list string wrapped under "data" by GivensListCallback, or the raw
     * message on ERROR when the SDK is missing.
     */
    @Override
    public void getGivensListForProduct(PluginResultHandler cb) {

        if (!isEnable()) {
            if (cb != null) {
                cb.onHandlePluginResult(new PluginResult(Status.ERROR, "pay sdk jar no found!"));
            }
            return;
        }

        Ixlavik.getGivensListForProduct(new GivensListCallback(this, cb));
    }

    /**
     * Without the SDK this returns false, which callers cannot tell apart from "not purchased".
     */
    @Override
    public boolean isProductPurchased(String identifier) {

        if (!isEnable()) {
            return false;
        }

        return Ixlavik.isProductPurchased(identifier);
    }

    /**
     * Silently ignored when the SDK is missing; no result is reported.
     */
    @Override
    public void setCurrentActivity(Activity activity) {

        if (!isEnable()) {
            return;
        }

        Ixlavik.setCurrentActivity(activity);
    }

    /**
     * showRedeemView and getRedeemResult use separate listener classes that map outcomes the same
     * way: the code as OK, the error message as ERROR.
     */
    @Override
    public void showRedeemView(Activity activity, PluginResultHandler handler) {

        if (!isEnable()) {
            if (handler != null) {
                handler.onHandlePluginResult(new PluginResult(Status.ERROR, "pay sdk jar no found!"));
            }
            return;
        }

        Ixlavik.showRedeemView(activity, new RedeemViewListener(this, handler));
    }

    @Override
    public void getRedeemResult(Activity activity, String code, PluginResultHandler handler) {

        if (!isEnable()) {
            if (handler != null) {
                handler.onHandlePluginResult(new PluginResult(Status.ERROR, "pay sdk jar no found!"));
            }
            return;
        }

        Ixlavik.getRedeemResult(activity, code, new RedeemResultListener(this, handler));
    }

    /**
     * Without the SDK, sound is reported as disabled.
     */
    @Override
    public boolean isSoundEnabled() {
        if (!isEnable()) {
            return false;
        }
        return Ixlavik.isSoundEnabled();
    }

    @Override
    public int getSoundStatus() {
        if (!isEnable()) {
            // -1 marks "SDK missing", apart from any status Ixlavik returns.
            return -1;
        }
        return Ixlavik.getSoundStatus();
    }

    /**
     * Without the SDK this reports false, as for a non-operator build.
     */
    @Override
    public boolean isOperaterVersion() {
        if (!isEnable()) {
            return false;
        }
        return Ixlavik.isOperaterVersion();
    }

    /**
     * The outcome of the exit dialog reaches cb through ExitResultListener.
     */
    @Override
    public void showExit(Activity context, PluginResultHandler cb) {
        if (!isEnable()) {
            if (cb != null) {
                cb.onHandlePluginResult(new PluginResult(Status.ERROR, "pay sdk jar no found!"));
            }
            return;
        }
        Ixlavik.showExit(context, new ExitResultListener(this, cb));
    }

    /**
     * The lifecycle calls are passed to Ixlavik only when the SDK is present; otherwise they do
     * nothing.
     */
    @Override
    public void onResume(Activity activity) {
        if (!isEnable()) {
            return;
        }
        Ixlavik.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (!isEnable()) {
            return;
        }
        Ixlavik.onPause(activity);
    }

    /**
     * 检测支付SDK支持状态.
     *
     * @return 如果支持，返回true。否则，返回false。
     */
    private boolean isEnable() {
        // Most methods call this first, so the class lookup and a debug log line repeat on every
        // call; the result is not cached.
        boolean support = true;
        try {
            // Passing false only checks that the class can be loaded, without running its static
            // setup; catching Throwable makes linkage errors such as NoClassDefFoundError count as
            // unsupported too.
            Class.forName("com.ixlavik.android.Ixlavik", false, this.getClass().getClassLoader());
        } catch (Throwable thr) {
            support = false;
            thr.printStackTrace();
        }
        LogUtil.d(logTag, "===>payment.jar isEnabled = " + support);
        return support;
    }

    @Override
    public void getPredictPayment(PluginResultHandler cb) {
        if (!isEnable()) {
            if (cb != null) {
                cb.onHandlePluginResult(new PluginResult(Status.ERROR, "pay sdk jar no found!"));
            }
            return;
        }

        // Both getPredictPayment overloads forward to Ixlavik, each with its own result wrapper.
        Ixlavik.getPredictPayment(new PaymentResultForwarder(this, cb));

    }

    @Override
    public void getPredictPayment(String identifier, PluginResultHandler cb) {
        if (!isEnable()) {
            if (cb != null) {
                cb.onHandlePluginResult(new PluginResult(Status.ERROR, "pay sdk jar no found!"));
            }
            return;
        }

        Ixlavik.getPredictPayment(identifier, new PaymentResultRelay(this, cb));

    }

    /**
     * methodId and discount pass through unchanged; the result goes through
     * PurchaseResultForwarder, not the PurchaseResultCallback used by the three-argument overload.
     */
    @Override
    public void purchaseProduct(Activity activity, String identifier, int methodId, float discount,
            PluginResultHandler cb) {

        if (!isEnable()) {
            if (cb != null) {
                cb.onHandlePluginResult(new PluginResult(Status.ERROR, "pay sdk jar no found!"));
            }
            return;
        }

        Ixlavik.purchaseProduct(activity, identifier, methodId, discount, new PurchaseResultForwarder(
                this, cb));
    }

    /**
     * The OK or ERROR message comes straight from Ixlavik through AvailablePaymentListener.
     */
    @Override
    public void isAvailablePayment(Activity context, int methodId, PluginResultHandler handler) {

        if (!isEnable()) {
            if (handler != null) {
                handler.onHandlePluginResult(new PluginResult(Status.ERROR, "pay sdk jar no found!"));
            }
            return;
        }

        Ixlavik.isAvailablePayment(context, methodId, new AvailablePaymentListener(this, handler));
    }

    /**
     * The plugin's getPayInfo maps onto Ixlavik.getPayPreInfo.
     */
    @Override
    public void getPayInfo(Activity context, PluginResultHandler handler) {

        if (!isEnable()) {
            if (handler != null) {
                handler.onHandlePluginResult(new PluginResult(Status.ERROR, "pay sdk jar no found!"));
            }
            return;
        }

        Ixlavik.getPayPreInfo(context, new PayInfoListener(this, handler));
    }

    /**
     * The thirdpay agreement calls each pass methodId and their arguments to Ixlavik and get the
     * SDK's message back unchanged as OK or ERROR.
     */
    @Override
    public void thirdpayAgreementQuery(int methodId, PluginResultHandler handler) {

        if (!isEnable()) {
            if (handler != null) {
                handler.onHandlePluginResult(new PluginResult(Status.ERROR, "pay sdk jar no found!"));
            }
            return;
        }

        Ixlavik.thirdPayAgreementQuery(methodId, new AgreementQueryListener(this, handler));
    }

    /**
     * phone and alipayId are passed on without any checks here.
     */
    @Override
    public void thirdpayAgreementSign(int methodId, String phone, String alipayId,
            PluginResultHandler handler) {

        if (!isEnable()) {
            if (handler != null) {
                handler.onHandlePluginResult(new PluginResult(Status.ERROR, "pay sdk jar no found!"));
            }
            return;
        }

        Ixlavik.thirdPayAgreementSign(methodId, phone, alipayId, new AgreementSignListener(this,
                handler));
    }

    /**
     * ackNo is passed on unchecked; SignAckVerifyListener relays Ixlavik's message as is.
     */
    @Override
    public void thirdpaySignAckVerify(int methodId, String ackNo, PluginResultHandler handler) {

        if (!isEnable()) {
            if (handler != null) {
                handler.onHandlePluginResult(new PluginResult(Status.ERROR, "pay sdk jar no found!"));
            }
            return;
        }

        Ixlavik.thirdPaySignAckVerify(methodId, ackNo, new SignAckVerifyListener(this, handler));
    }

    @Override
    public void thirdpayAgreementunsign(int methodId, PluginResultHandler handler) {

        if (!isEnable()) {
            if (handler != null) {
                handler.onHandlePluginResult(new PluginResult(Status.ERROR, "pay sdk jar no found!"));
            }
            return;
        }

        Ixlavik.thirdPayAgreementunsign(methodId, new AgreementUnsignListener(this, handler));
    }

    /**
     * Ixlavik's answer reaches the handler through SmsSupportListener as a plain message.
     */
    @Override
    public void isSupportSms(String identifier, PluginResultHandler handler) {

        if (!isEnable()) {
            if (handler != null) {
                handler.onHandlePluginResult(new PluginResult(Status.ERROR, "pay sdk jar no found!"));
            }
            return;
        }

        Ixlavik.isSupportSms(identifier, new SmsSupportListener(this, handler));
    }

    @Override
    public void isOwnProudct(String playerId, String identifier, PluginResultHandler handler) {

        if (!isEnable()) {
            if (handler != null) {
                handler.onHandlePluginResult(new PluginResult(Status.ERROR, "pay sdk jar no found!"));
            }
            return;
        }
        // The payment SDK keeps only the signed-in player's purchases (the id setAccountInfo hands it).
        UserInterface mUserPlugin = (UserInterface) PluginManager.getDefault(null).findPlugin("user");
        // A null playerId gives false before the user plugin is read, and Ixlavik is queried only
        // when the ids match. Example: playerId "42" with last login id "7" yields ERROR "product
        // not owned" without calling isProductPurchased.
        boolean owned = playerId != null && playerId.equals(mUserPlugin.getExtendValue("LAST_LOGIN_USER_ID"))
                && Ixlavik.isProductPurchased(identifier);
        if (handler != null) {
            // On success the identifier itself is the result message.
            handler.onHandlePluginResult(owned ? new PluginResult(Status.OK, identifier)
                    : new PluginResult(Status.ERROR, "product not owned"));
        }
    }

    @Override
    public void createOrder(Activity activity, int methodId, String identifier, String extraInfo,
            Map<String, Object> params, String serverId, float discount, PluginResultHandler cb) {

        if (!isEnable()) {
            if (cb != null) {
                cb.onHandlePluginResult(new PluginResult(Status.ERROR, "pay sdk jar no found!"));
            }
            return;
        }
        // Any exception thrown by Ixlavik.createOrder is reported with the same "jar not found"
        // message.
        try {
            // OrderCreatedCallback delivers the order map on success or Ixlavik's failure message.
            Ixlavik.createOrder(activity, methodId, identifier, extraInfo, params, serverId, discount,
                    new OrderCreatedCallback(this, cb));
        } catch (Exception e) {
            if (cb != null) {
                cb.onHandlePluginResult(new PluginResult(Status.ERROR, "pay sdk jar no found!"));
            }
        }
    }
}
