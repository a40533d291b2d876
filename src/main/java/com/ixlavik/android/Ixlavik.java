/*
 * Exposes a static payment SDK facade over one background HandlerThread. initialize creates that
 * thread and its Handler, and most later calls wrap their arguments in a Runnable posted to it, so
 * PaymentPlugin receives them one at a time in the order they were posted. checkInit only tests
 * that the handler exists. sHasInitializingDone separately gates the synchronous getters, which
 * read plugins from PluginManager2 on the caller's thread and return fixed defaults until it is
 * true. createOrder is the exception to posting: it does its work on the caller's thread, reports
 * through OrderDispatcher's callback and records the outcome in UserRecord.
 */
package com.ixlavik.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.android.frame.OrderDispatcher;
import com.ixlavik.android.frame.PaymentPlugin;
import com.ixlavik.android.frame.bean.Item;
import com.ixlavik.lib.db.DbNameProvider;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.config.ConfigInitializer;
import com.ixlavik.lib.internal.BaseProduct;
import com.s1.lib.internal.SkynetCache;
import com.ixlavik.lib.plugin.PluginManager2;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.s1.lib.plugin.leisure.interfaces.OnAppInitListener;
import com.ixlavik.lib.plugin.interfaces.PaymentFrameworkInterface;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.ixlavik.lib.plugin.interfaces.StandardInterface;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.statistics.UserRecord;
import com.ixlavik.lib.utils.AppInfoUtil;
import com.s1.lib.utils.LogUtil;
import com.ixlavik.lib.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static state shared by every call: the API handler, the main-thread handler and the
 * completion flag.
 */
@SuppressWarnings("unused")
public abstract class Ixlavik {

    static {
        // Runs once when the class is first loaded, so configuration is initialized before any
        // static method here executes, including initialize and onApplicationCreate.
        ConfigInitializer.init();
    }

    public static final int PAY_BEFORE_CREATED = 1;

    public static final int PAY_AFTER_CREATED = 2;

    /**
     * These are the return values of getSoundStatus. SOUND_STATUS_LAST_SET is also its answer
     * before initialization completes and whenever the pay config is not cm.
     */
    public static final int SOUND_STATUS_ON = 1;
    public static final int SOUND_STATUS_OFF = 2;
    public static final int SOUND_STATUS_LAST_SET = 3;

    private static final String TAG = "ixlavikApi";

    /**
     * No method of this class assigns it. While it is false, the guarded getters log a warning and
     * return defaults, getGivensListForProduct fails its callback, and onResume and onPause post
     * nothing.
     */
    protected static boolean sHasInitializingDone;

    /**
     * Created by the first initialize call and never replaced afterwards. Its Looper belongs to a
     * background HandlerThread, so every posted Runnable runs serially off the main thread. A null
     * value is what checkInit treats as not initialized.
     */
    protected static Handler sApiHandler;

    /**
     * Bound to the main Looper at class load. processOnAppInitListener uses it to deliver
     * onAppInit on the UI thread.
     */
    protected static final Handler sMainHandler = new Handler(Looper.getMainLooper());


    /**
     * This only proves that initialize has been called, not that PaymentPlugin finished
     * initializing. Calls made right after initialize still pass here and are queued behind the
     * initialization task.
     */
    protected static void checkInit() {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
    }

    /**
     * A second call reuses the existing thread and handler and queues another
     * PaymentPlugin.initialize, which runs after whatever was already posted.
     */
    public static void initialize(final Activity activity, final IxlavikSettings settings, final IxlavikInterface inter) {

        // The handler is assigned before the initialization task is posted. checkInit therefore
        // passes at once, and any API call made afterwards on the same thread lands behind that
        // task in the queue.
        if (sApiHandler == null) {
            HandlerThread apiThread = new HandlerThread("pay_api_call_thread", Process.THREAD_PRIORITY_BACKGROUND);
            apiThread.start();
            sApiHandler = new Handler(apiThread.getLooper());
        }

        // PaymentPlugin.initialize runs on the API thread, so initialize returns to the caller
        // before initialization is done.
        sApiHandler.post(new Runnable() {

            @Override
            public void run() {
                PaymentPlugin.getInstance().initialize(activity, settings, inter);
            }
        });
    }

    /**
     * Writes the account fields to SkynetCache and commits them on the caller's thread before
     * posting onAccountChanged. Any queued work that reads the cache then already sees the new
     * token, user id and game id.
     */
    public static void setAccountInfo(Activity activity, final IxlavikAccount account) {

        // Throws before any cache write, so nothing is stored when initialize was never called.
        checkInit();

        final Runnable r = new Runnable() {

            @Override
            public void run() {
                PaymentPlugin.getInstance().onAccountChanged(account);
            }
        };

        LogUtil.i(TAG, "setAccountInfo in thread" + Thread.currentThread().getName());
        SkynetCache cache = SkynetCache.get(activity);
        LogUtil.i(TAG, "setAccountInfo in get cache");
        cache.put("access_token", account.accessToken);
        LogUtil.i(TAG, "setAccountInfo in put token");
        cache.put("token_secret", account.accessTokenSecret);
        LogUtil.i(TAG, "setAccountInfo in put secret");
        cache.put("user_id", account.userId);
        LogUtil.i(TAG, "setAccountInfo in put user_id");
        cache.put("game_id", account.gameId);
        LogUtil.i(TAG, "setAccountInfo in put game_id");
        cache.put("is_token_ready", true);
        LogUtil.i(TAG, "setAccountInfo in put _token_ready");
        cache.commit();
        LogUtil.i(TAG, "setAccountInfo in commit");
        // The Runnable captures the account reference. If the caller changes fields of the same
        // IxlavikAccount before the task runs, onAccountChanged sees those changes, although the
        // cache keeps the values written above.
        sApiHandler.post(r);
    }

    /**
     * Registration itself is deferred to the API thread, so the plugin is handed to PaymentPlugin
     * only after every task posted earlier.
     */
    public static void registerPaymentPlugin(final Context mContext,
                                             final Class<? extends DynamicPaymentPlugin> pluginClz,
                                             final PaymentMethod method) {
        checkInit();

        Runnable r = new Runnable() {

            @Override
            public void run() {
                PaymentPlugin.registerPaymentPlugin(mContext, pluginClz, method);
            }
        };
        sApiHandler.post(r);
    }

    /**
     * Without initialize(), the listener gets a JSON "payment not found" failure instead of an
     * exception. When the listener is null, checkInit() throws the init error.
     */
    public static void getPredictPayment(final PaymentListener mListener) {
        if(sApiHandler == null && mListener != null) {
            Log.e(TAG,"please invoke ixlavik.initialize() first");
            mListener.onFail("{\"error_code\":\"404\",\"error_msg\":\"payment not found\"}");
            return ;
        }
        checkInit();

        Runnable r = new Runnable() {

            @Override
            public void run() {
                PaymentPlugin.getInstance().getPredictPayment(mListener);
            }
        };
        sApiHandler.post(r);
    }

    public static void isSupportSms(final String identifier, final PaymentListener mListener) {

        // Unlike getPredictPayment, the early failure here is a plain text message rather than the
        // JSON error string.
        if(sApiHandler == null && mListener != null) {
            Log.e(TAG,"please invoke ixlavik.initialize() first");
            mListener.onFail("payment sdk not init finish");
            return;
        }
        checkInit();
        Runnable r = new Runnable() {

            @Override
            public void run() {
                PaymentPlugin.getInstance().isSupportSms(identifier, mListener);
            }
        };

        sApiHandler.post(r);
    }

    /**
     * This has no early listener failure: before initialize, checkInit throws instead of calling
     * mListener. getPayPreInfo below behaves the same way.
     */
    public static void isAvailablePayment(final Context ctx, final int methodId, final PaymentListener mListener) {
        checkInit();
        Runnable r = new Runnable() {

            @Override
            public void run() {
                PaymentPlugin.getInstance().isAvailablePayment(ctx, methodId, mListener);
            }
        };
        sApiHandler.post(r);
    }

    public static void getPayPreInfo(final Context ctx, final PaymentListener mListener) {
        checkInit();
        Runnable r = new Runnable() {

            @Override
            public void run() {
                PaymentPlugin.getInstance().getPrePayInfo(ctx, mListener);
            }
        };
        sApiHandler.post(r);
    }

    /**
     * Same early exit as the no-argument overload: without a handler, a non-null listener gets the
     * JSON failure string and nothing is queued, and with a null listener checkInit throws.
     */
    public static void getPredictPayment(final String identifier, final PaymentListener mListener) {

        if(sApiHandler == null && mListener != null) {
            Log.e(TAG,"please invoke ixlavik.initialize() first");
            mListener.onFail("{\"error_code\":\"404\",\"error_msg\":\"payment not found\"}");
            return;
        }
        checkInit();
        Runnable r = new Runnable() {

            @Override
            public void run() {
                PaymentPlugin.getInstance().getPredictPayment(identifier, mListener);
            }
        };
        sApiHandler.post(r);
    }

    /**
     * Copies the old database file to the name from DbNameProvider, but only when the old file
     * exists and the new one does not. For example, with both files present, or with only the new
     * one, it returns without touching either.
     */
    static void initDatabase2NewVersion(Context ctx) {
        String dbName = DbNameProvider.getDatabaseName();
        // Name of the previous database file, assembled from single characters.
        String oldDb = "s" + "k" + "y" + "n" + "e" + "t" + "V" + "2";
        // Both paths point into the databases directory under the app's package name.
        File oldDbFile = new File("//data/data//"
                + ctx.getPackageName()
                + File.separator + "databases" + File.separator + oldDb);
        File newDbFile = new File("//data/data//"
                + ctx.getPackageName()
                + File.separator + "databases" + File.separator + dbName);
        if (!oldDbFile.exists()) {
            return;
        }
        if (newDbFile.exists()) {
            return;
        }

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            inputStream = new FileInputStream(oldDbFile);
            // The input is opened first. If the old file cannot be read, the new file is never
            // created and the FileNotFoundException branch has nothing to remove.
            outputStream = new FileOutputStream(newDbFile);

            // Copies in 1024-byte chunks and writes only count bytes each time, so the last
            // partial chunk adds no stale bytes. For example, a 2500-byte file takes writes of
            // 1024, 1024 and 452.
            byte[] bytes = new byte[1024];
            int count;
            while ((count = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, count);
            }
            outputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A copy cut short is removed, so the next start copies again instead of keeping it.
            newDbFile.delete();
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Records app metadata first, so a_meta is already in the cache by the time any listener's
     * onAppInit runs.
     */
    static void processOnAppInitListener(final Activity activity) {
        initRequestApkMeta(activity);
        final PluginManager2 pluginManager = PluginManager2.getInstance(null);
        List<PluginInterface> list = pluginManager
                .getPlugins(OnAppInitListener.class);
        // The instanceof check skips entries that do not implement OnAppInitListener. Each match
        // gets its own main-thread post, and the posts run in list order.
        for (final PluginInterface plugin : list) {
            if (plugin instanceof OnAppInitListener) {
                sMainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        ((OnAppInitListener) plugin)
                                .onAppInit(activity);
                    }
                });
            }
        }
    }




    /**
     * The flag reaches PaymentPlugin only when this task runs, after every task posted before it.
     */
    public static void setCharegeOnce(final boolean chargeOnce) {
        checkInit();
        Runnable r = new Runnable() {

            @Override
            public void run() {
                PaymentPlugin.getInstance().setCharegeOnce(chargeOnce);
            }
        };
        sApiHandler.post(r);
    }

    /**
     * Merges the package name, app version name, SDK version and channel id into the cached a_meta
     * map, creating the map when it is absent. Entries under other keys survive, while these four
     * keys are overwritten on each call.
     */
    private static void initRequestApkMeta(final Activity activity) {
        Map<String, Object> metaMap = new HashMap<String, Object>();
        metaMap.put("pk", activity.getPackageName());
        metaMap.put("gv", AppInfoUtil.getVersionName(activity));
        metaMap.put("sv", SkynetCache.get().getSdkVersion());
        metaMap.put("ic", SkynetCache.get().getChannelId());
        // The unchecked cast requires that whatever is stored under a_meta is a Map. A value of
        // any other type throws ClassCastException here.
        Map<String, Object> map = (Map<String, Object>) SkynetCache.get().get("a_meta");
        if (null == map) {
            map = new HashMap<String, Object>();
        }
        map.putAll(metaMap);
        // The map is put back even when it already existed, so a newly created map also ends up
        // under a_meta.
        SkynetCache.get().put("a_meta", map);
    }

    /**
     * Reports the casual pay-interface event on the caller's thread before the purchase is queued.
     * The event is therefore counted even if the queued purchase later fails, and the purchase
     * reports through cb from PaymentPlugin.
     */
    public static void purchaseProduct(final Activity activity,
                                       final String productIdentifier, final int point, final PurchaseCallback cb) {
        checkInit();
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        Runnable r = new Runnable() {

            @Override
            public void run() {
                PaymentPlugin.getInstance().purchaseProduct(
                        cb,
                        productIdentifier, activity, point);
            }
        };
        sApiHandler.post(r);
    }

    /**
     * Same flow as the point-based overload, but PaymentPlugin receives a method id and a discount
     * instead of a point.
     */
    public static void purchaseProduct(final Activity activity,
                                       final String idf, final int methodId, final float disCount, final PurchaseCallback cb) {
        checkInit();
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        Runnable r = new Runnable() {

            @Override
            public void run() {
                PaymentPlugin.getInstance().purchaseProduct(
                        cb,
                        idf, activity, methodId, disCount);
            }
        };
        sApiHandler.post(r);
    }

    /**
     * The online-charge overloads send no Count event. They forward the arguments in
     * PaymentPlugin's order, with chargeCallback first and extraInfo and serverId ahead of the
     * product fields.
     */
    public static void purchaseProduct(final String identify, final float price,
                                       final String itemDesc, final String extraInfo, final String serverId,
                                       final int point, final ChargeCallback chargeCallback) {
        checkInit();
        Runnable r = new Runnable() {

            @Override
            public void run() {
                PaymentPlugin.getInstance().purchaseProduct(chargeCallback,
                        extraInfo, serverId, identify, price, itemDesc, point);
            }
        };

        sApiHandler.post(r);
    }

    /**
     * Selects by methodId instead of a product identifier and takes no point, so the shorter
     * PaymentPlugin overload is used.
     */
    public static void purchaseProduct(final int methodId, final float price,
                                       final String itemDesc, final String extraInfo, final String serverId,
                                       final ChargeCallback chargeCallback) {
        checkInit();
        Runnable r = new Runnable() {

            @Override
            public void run() {
                PaymentPlugin.getInstance().purchaseProduct(chargeCallback,
                        extraInfo, serverId, methodId, price, itemDesc);
            }
        };

        sApiHandler.post(r);
    }

    /**
     * Adds roleId, which PaymentPlugin receives between itemDesc and point.
     */
    public static void purchaseProduct(final String identify, final float price,
                                       final String itemDesc, final String extraInfo, final String serverId,
                                       final String roleId, final int point,
                                       final ChargeCallback chargeCallback) {
        checkInit();
        Runnable r = new Runnable() {

            @Override
            public void run() {
                PaymentPlugin.getInstance().purchaseProduct(chargeCallback,
                        extraInfo, serverId, identify, price, itemDesc, roleId, point);
            }
        };

        sApiHandler.post(r);
    }

    /**
     * 退出activity
     */
    public static void showExit(final Activity activity, final ExitCallback exitCallback) {
        Log.i(TAG, "showExit");

        // Without initialize, the exit is confirmed at once on the caller's thread so the game can
        // still quit. onExitCanceled is not called on this path, and a null callback makes the
        // call a no-op.
        if (sApiHandler == null) {
            if (exitCallback != null) {
                exitCallback.onExitConfirmed();
            }
        } else {
            checkInit();
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    PaymentPlugin.getInstance().showExit(exitCallback, activity);
                }
            };
            sApiHandler.post(r);
        }
    }

    /**
     * Records the online pay-interface event and calls Count.record() synchronously before the
     * order creation is queued, so both happen even if the order later fails.
     */
    public static void showChargePage(
            final float price, final String identify,
            final String extraInfo, final String serverId,
            final int point, final ChargeCallback chargeCallback) {

        checkInit();
        Count.onActionReportEventSingle(Count.ONLINE_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        Count.record();
        Runnable r = new Runnable() {

            @Override
            public void run() {
                PaymentPlugin.getInstance().createOnlineChargeOrder(chargeCallback,
                        price, identify, extraInfo, serverId, point);
            }
        };
        sApiHandler.post(r);
    }

    /**
     * Same as the overload above without price and identify. PaymentPlugin's shorter
     * createOnlineChargeOrder receives only extraInfo, serverId and point.
     */
    public static void showChargePage(final String extraInfo,
                                      final String serverId, final int point, final ChargeCallback chargeCallback) {

        checkInit();
        Count.onActionReportEventSingle(Count.ONLINE_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        Count.record();
        Runnable r = new Runnable() {

            @Override
            public void run() {
                PaymentPlugin.getInstance().createOnlineChargeOrder(chargeCallback,
                        extraInfo, serverId, point);
            }
        };
        sApiHandler.post(r);
    }




    /**
     * 产品相关API
     */
    public static String getGivensForProduct(final String identifier) {

        // Both checks apply. Before initialize this throws, and after initialize but before
        // completion it returns "[]" as an empty list.
        checkInit();
        if (!sHasInitializingDone) {
            printUninitWarning();
            return "[]";
        }
        // Runs synchronously on the caller's thread, reading the plugin registered under payment
        // and casting it to PaymentFrameworkInterface.
        PaymentFrameworkInterface paymentPlugin = (PaymentFrameworkInterface) PluginManager2
                .getInstance(null).getPlugin("payment");
        return paymentPlugin.getGivensForProduct(identifier);
    }

    /**
     * callBack must be non-null. Before completion, onFailed is called with an empty message on
     * the caller's thread. After completion, queryGivenList runs on the API thread.
     */
    public static void getGivensListForProduct(final IxlavikCallBack callBack) {
        checkInit();
        if (!sHasInitializingDone) {
            printUninitWarning();
            callBack.onFailed("");
            return;
        }
        Runnable r = new Runnable() {

            @Override
            public void run() {
                PaymentPlugin.getInstance().queryGivenList(callBack);
            }
        };
        sApiHandler.post(r);
    }

    /**
     * Answers synchronously. It returns false before completion as well as for products the
     * payment plugin reports as not purchased.
     */
    public static boolean isProductPurchased(final String identifier) {
        checkInit();
        if (!sHasInitializingDone) {
            printUninitWarning();
            return false;
        }
        PaymentFrameworkInterface paymentPlugin = (PaymentFrameworkInterface) PluginManager2
                .getInstance(null).getPlugin("payment");
        return paymentPlugin.isProductPurchased(identifier);
    }


    private static void printUninitWarning() {
        Log.w(TAG, "should call this method after isSdkInitCompleted() returned true");
    }


    /**
     * 手动传递当前的activity实例
     *
     * @param activity 活动实例
     */
    public static void setCurrentActivity(final Activity activity) {
        checkInit();
        Runnable r = new Runnable() {

            @Override
            public void run() {
                PaymentPlugin.getInstance().setCurrentActivity(activity);
            }

        };
        sApiHandler.post(r);
    }

    /**
     * Reports only the flag. A true value is what the guarded getters need in order to return
     * plugin data instead of defaults.
     */
    public static boolean isSdkInitCompleted() {
        return sHasInitializingDone;
    }

    @Deprecated
    public static boolean isRedeemEnabled() {
        return true;
    }

    /**
     * 展示兑换界面
     *
     * @param activity        activity实例
     * @param redeemListener  兑换结果监听器
     */
    public static void showRedeemView(final Activity activity,
                                      final RedeemListener redeemListener) {
        // Both log calls run on the caller's thread. Opening the view is queued, and the outcome
        // reaches redeemListener through PaymentPlugin.
        checkInit();
        Log.i(TAG, "showRedeemView was called!");
        LogUtil.i(TAG, "showRedeemView showRedeemView");
        Runnable r = new Runnable() {

            @Override
            public void run() {
                PaymentPlugin.getInstance().showRedeemView(redeemListener,
                        activity);
            }
        };
        sApiHandler.post(r);
    }


    /**
     * 展示兑换界面
     *
     * @param activity        activity实例
     * @param customroleId    角色ID
     * @param customserverId  serverID
     * @param redeemListener  兑换结果监听器
     */
    public static void showRedeemView(final Activity activity, final String customroleId, final String customserverId,
                                      final RedeemListener redeemListener) {
        // Role and server ids are passed unchanged after the listener and activity.
        checkInit();
        Log.i(TAG, "showRedeemView was called!");
        LogUtil.i(TAG, "showRedeemView showRedeemView");
        Runnable r = new Runnable() {

            @Override
            public void run() {
                PaymentPlugin.getInstance().showRedeemView(redeemListener,
                        activity, customroleId, customserverId);
            }
        };
        sApiHandler.post(r);
    }

    /**
     * 兑换结果api
     *
     * @param activity        activity实例
     * @param pkgCard         兑换码
     * @param redeemListener  兑换结果监听器
     */
    public static void getRedeemResult(final Activity activity, final String pkgCard,
                                       final RedeemListener redeemListener) {
        // The pkgCard string is captured as given and checked only by PaymentPlugin on the API
        // thread.
        checkInit();
        Log.i(TAG, "getRedeemResult was called!");
        LogUtil.i(TAG, "getRedeemResult showRedeemView");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                PaymentPlugin.getInstance().getRedeemResult(redeemListener,
                        activity, pkgCard);
            }
        };
        sApiHandler.post(r);
    }

    public static void setCustomVersion(final String customVersion) {
        // Like the other setters, this takes effect in PaymentPlugin only when the API thread
        // reaches it.
        checkInit();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                PaymentPlugin.getInstance().setCustomVersion(customVersion);
            }
        };
        sApiHandler.post(r);

    }

    @Deprecated
    public static boolean isSoundEnabled() {
        // Answers true before completion. After completion it asks the plugin registered under
        // standard.
        checkInit();
        if (!sHasInitializingDone) {
            printUninitWarning();
            return true;
        }

        StandardInterface standardPlugin = (StandardInterface) PluginManager2
                .getInstance(null).getPlugin("standard");
        return standardPlugin.isSoundEnabled();
    }


    /**
     * 获取当前声音状态
     *
     * @return {@link #SOUND_STATUS_LAST_SET},{@link #SOUND_STATUS_OFF},
     * {@link #SOUND_STATUS_ON}
     */
    public static int getSoundStatus() {
        checkInit();
        if (!sHasInitializingDone) {
            printUninitWarning();
            return SOUND_STATUS_LAST_SET;
        }

        // The standard plugin is consulted only when the pay config equals cm, ignoring case. For
        // example, CM with sound enabled gives SOUND_STATUS_ON and CM with sound disabled gives
        // SOUND_STATUS_OFF, while any other config value gives SOUND_STATUS_LAST_SET.
        if (SkynetCache.get().getConfig("pay").equalsIgnoreCase("cm")) {
            StandardInterface standardPlugin = (StandardInterface) PluginManager2
                    .getInstance(null).getPlugin("standard");
            return standardPlugin.isSoundEnabled() ? SOUND_STATUS_ON
                    : SOUND_STATUS_OFF;
        }
        return SOUND_STATUS_LAST_SET;
    }

    /**
     * Handed to PaymentPlugin.initialize. The default onSdkInitializeCompleted does nothing, so
     * subclasses override only what they need.
     */
    public abstract static class IxlavikInterface {

        public void onSdkInitializeCompleted() {
            // do nothing by default
        }

    }


    /**
     * 自行在Application的onCreate方法中调用此方法
     *
     * @param ctx 上下文
     */
    public static void onApplicationCreate(Context ctx) {
        Log.i(TAG, "onApplicationCreate" + "ixlavik" + "Api");
        try {
            // PaymentPlugin is reached by reflection, and the method is invoked with a null
            // receiver, so it must be a static onApplicationCreate(Context). Any Throwable,
            // including a missing class or method, is printed and swallowed, so
            // Application.onCreate continues. No checkInit is needed.
            Class<?> c = Class
                    .forName("com.ixlavik.android.frame.PaymentPlugin");
            Method invokeMethod = c.getDeclaredMethod("onApplicationCreate",
                    Context.class);
            invokeMethod.invoke(null, ctx);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isOperaterVersion() {
        // Returns false before completion. Otherwise the standard plugin decides.
        checkInit();
        if (!sHasInitializingDone) {
            printUninitWarning();
            return false;
        }

        StandardInterface standardPlugin = (StandardInterface) PluginManager2
                .getInstance(null).getPlugin("standard");
        return standardPlugin.isOperaterVersion();
    }


    /**
     * Skips checkInit. Before completion the lifecycle event is dropped silently instead of
     * throwing, because sHasInitializingDone gates the post.
     */
    public static void onResume(final Activity activity) {
        final Runnable r = new Runnable() {

            @Override
            public void run() {
                PaymentPlugin.getInstance().onResume(activity);
            }
        };
        if(sHasInitializingDone) {
            sApiHandler.post(r);
        }
    }

    public static void onPause(final Activity activity) {
        // Mirrors onResume, but builds the Runnable only when it will be posted. A pause before
        // completion is dropped too.
        if(sHasInitializingDone) {
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    PaymentPlugin.getInstance().onPause(activity);
                }
            };
            sApiHandler.post(r);
        }
    }

    /**
     * 根据商品ID获取商品信息
     */
    public static void getProductInfoByIdentifier(final String identifier, final ProductListener productListener) {
        checkInit();
        final Runnable r = new Runnable() {

            @Override
            public void run() {
                // PaymentPlugin takes the listener before the identifier, the reverse of this
                // method's order.
                PaymentPlugin.getInstance().getProductInfoByIdentifier(productListener, identifier);
            }
        };
        sApiHandler.post(r);
    }

    /**
     * 获取商品列表，并且获取google的价格
     */
    public static void getProductFromGoogle(final Activity activity, final ArrayList<String> identifier, final PaymentListener mListener) {
        // The identifier list is captured by reference, so changes the caller makes before the
        // task runs are visible to PaymentPlugin.
        checkInit();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                PaymentPlugin.getInstance().getProductFromGoogle(activity, identifier, mListener);
            }
        };
        sApiHandler.post(r);
    }

    /**
     * 支付宝快捷支付接口查询接口
     */
    public static void thirdPayAgreementQuery(final int methodid, final PaymentListener mListener) {
        checkInit();
        LogUtil.i(TAG, "isAlipayFastUser");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                PaymentPlugin.getInstance().thirdPayAgreementQuery(methodid, mListener);
            }
        };
        sApiHandler.post(r);
    }

    /**
     * 支付宝快捷支付签约接口
     */
    public static void thirdPayAgreementSign(final int methodid, final String mobile, final String card, final PaymentListener mListener) {
        // The sign, verify and unsign calls follow one pattern: arguments are captured and passed
        // unchanged to the matching PaymentPlugin method on the API thread. A sign posted before a
        // verify therefore runs first.
        checkInit();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                PaymentPlugin.getInstance().thirdPayAgreementSign(methodid, mobile, card, mListener);
            }
        };
        sApiHandler.post(r);
    }

    public static void thirdPaySignAckVerify(final int methodid, final String ackno, final PaymentListener mListener) {
        checkInit();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                PaymentPlugin.getInstance().thirdPaySignAckVerify(methodid, ackno, mListener);
            }
        };
        sApiHandler.post(r);
    }

    public static void thirdPayAgreementunsign(final int methodid, final PaymentListener mListener) {
        checkInit();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                PaymentPlugin.getInstance().thirdPayAgreementunsign(methodid, mListener);
            }
        };
        sApiHandler.post(r);
    }

    /**
     * 创建订单
     */
    public static void createOrder(final Activity activity, final int methodId, final String identifier, final String extral_info, final Map<String, Object> userData, final String server_id,
                                   final float customDiscount, final OrderCallback callback) {
        // Unlike the other entry points, the item lookup and map building run on the caller's
        // thread. callback must be non-null, because a missing item calls onFailed("product no
        // found") directly.
        checkInit();
        final Item item = PaymentPlugin.getInstance().findItemByIdentifier(identifier);
        if (item == null) {
            callback.onFailed("product no found");
            return;
        }
        final HashMap<String, Object> payParam = preparePayParams(activity, item, methodId, identifier, extral_info, server_id, customDiscount);
        Map<String, Object> object = new HashMap<String, Object>();
        object.put("product_id", item.product.id);
        // The discount is fixed at 1 in the request map, while customDiscount travels as its own
        // requestOrder argument.
        object.put("discount", 1);
        object.put("extral_info", extral_info);
        object.put("server_id", server_id);
        // 增加自定义参数
        if (userData != null) {
            Set<String> set = userData.keySet();
            for (String key : set) {
                object.put(key, userData.get(key));
            }
        }
        // After the item check, success or failure reaches callback only from onGetOrderResult.
        OrderDispatcher.getInstance().requestOrder(methodId,
                2, customDiscount, object,
                false, new OrderDispatcher.Callback() {
                    @Override
                    public void onGetOrderResult(String result,
                                                 Map<String, Object> payInfo, Map<String, Object> orderData) {
                        // Counting and the actualPay record happen for every result, before the
                        // success check, so failed orders are recorded too.
                        Count.onMutualEvent("create_order", Count.VALUE_INTERFACE, Count.VALUE_SDK);
                        Count.record();
                        // Empty or null extral_info and server_id are not written to UserRecord.
                        if (!TextUtils.isEmpty(extral_info)) {
                            UserRecord.put(UserRecord.Columns.EXTRAL_INFO,
                                    extral_info);
                        }
                        if (!TextUtils.isEmpty(server_id)) {
                            UserRecord.put(UserRecord.Columns.SERVER_ID,
                                    server_id);
                        }
                        UserRecord.actualPay(item.product.price,
                                extral_info, server_id,
                                item.product.identifier);
                        // When StringUtil.isEqual("id", result) is false, an error message naming
                        // the product is recorded and the raw result string goes to onFailed.
                        // Otherwise the dispatcher's orderData goes to onOrderCreated.
                        if (!StringUtil.isEqual("id", result)) {
                            String errorMessage = "the product:"
                                    + item.product.identifier
                                    + "cannot give to user";
                            UserRecord.put(
                                    UserRecord.Columns.ERROR_MESSAGE,
                                    errorMessage);
                            callback.onFailed(result);
                        } else {
                            UserRecord.put(UserRecord.Columns.PRODUCT_ID,
                                    item.product.identifier);
                            // The recorded price is payParam's "price" entry, the product's price.
                            UserRecord.put(UserRecord.Columns.PRODUCT_PRICE,
                                    payParam.get("price"));
                            // The recorded discount is 1, matching the request map, not
                            // customDiscount.
                            UserRecord.put(UserRecord.Columns.PRODUCT_DISCOUNT, 1);
                            // TIME_DURATION receives the current wall-clock time in milliseconds.
                            UserRecord.put(UserRecord.Columns.TIME_DURATION,
                                    System.currentTimeMillis());
                            callback.onOrderCreated(orderData);
                        }
                    }
                });
    }

    /**
     * Builds the product and payment description map from the item. It is used for the user record
     * in createOrder, while the order request itself uses the separate object map, and (through
     * IxlavikBridge) as a purchase's pay parameters. "methodid" is
     * stored as a String, and extraInfo and serverId are stored as null.
     */
    static HashMap<String, Object> preparePayParams(
            Activity activity, Item item, int methodId, String identifier,
            String extral_info, String server_id, float disCount) {
        HashMap<String, Object> payParam = new HashMap<String, Object>();
        // The Activity itself is stored under context, so the map holds a reference to it for as
        // long as the map lives.
        payParam.put("context", activity);
        payParam.put("tel", "4000000000");
        payParam.put("company", "Example Co.");
        payParam.put("name", item.product.name);
        payParam.put("desc", item.product.description);
        payParam.put("id", item.product.id);
        payParam.put("identifier", item.product.identifier);
        payParam.put("icon", item.product.icon);
        payParam.put("type", item.product.type);
        payParam.put("price", item.product.price);
        payParam.put("game.name", AppInfoUtil.getAppName(activity));
        payParam.put("extraInfo", null);
        payParam.put("serverId", null);
        // Prefixing an empty string turns the id into text, so 7 becomes "7".
        payParam.put("methodid", "" + methodId);
        // Keeps the float as given, for example 0.8f, unlike the fixed discount of 1 in
        // createOrder's request map.
        payParam.put("customDiscount", disCount);
        payParam.put("pay_from", Count.VALUE_CASUAL);
        return payParam;
    }


    /**
     * In createOrder, onFailed receives either "product no found" or the dispatcher's raw result,
     * and onOrderCreated receives the dispatcher's orderData map.
     */
    public interface OrderCallback {
        public void onFailed(String result);

        public void onOrderCreated(Map<String, Object> map);
    }



    public interface PurchaseCallback {

        public void onPurchaseSucceeded(final String givens);

        public void onPurchaseFailed(final String errCode, final String errMsg);

    }


    /**
     * showExit calls onExitConfirmed directly when initialize was never called. Otherwise the
     * callback is handed to PaymentPlugin.
     */
    public interface ExitCallback {

        public void onExitConfirmed();

        public void onExitCanceled();

    }



    public interface ChargeCallback {
        public void onChargePageFinished();

        public void onOrderCreated(String extraInfo,
                                   String serverId, String cpTransactionId);
    }


    /**
     * getPredictPayment and isSupportSms call onFail synchronously on the caller's thread when
     * initialize was never called. All other outcomes come from PaymentPlugin.
     */
    public interface PaymentListener {
        public void onSuccess(String mString);

        public void onFail(String mString);
    }

    public interface RedeemListener {
        public void onRedeemSucceed(String serverId);

        public void onRedeemFail(String msg);
    }

    /**
     * getGivensListForProduct calls onFailed with an empty string before initialization completes.
     */
    public abstract static class IxlavikCallBack {

        public abstract void onSucceeded(String givens);

        public abstract void onFailed(String msg);
    }

    public interface ProductListener {
        void onGetProductInfoSuccessed(Product product);

        void onGetProductInfoFail(String message);
    }


    /**
     * A product of the game's catalogue, as the payment server lists it.
     */
    public static class Product extends BaseProduct {
        public static final int TYPE_LEISURE_ACTIVATION = 0;
        public static final int TYPE_LEISURE_CONSUMABLE = 1;
        public static final int TYPE_LEISURE_SUBSCRIBE = 2;
        public static final int TYPE_ONLINE_CHARGE = 3;

        public String id;
        public String identifier;
        public String name;
        public String description;
        public String icon;
        public int type;
        public float price;


        /**
         * Separates fields with "\n\r" and prints null for unset strings, since
         * StringBuilder.append writes a null String as the text null.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Product id = ");
            sb.append(this.id);
            sb.append("\n\r");
            sb.append(" identifier = ");
            sb.append(this.identifier);
            sb.append("\n\r");
            sb.append(" name = ");
            sb.append(this.name);
            sb.append("\n\r");
            sb.append(" description = ");
            sb.append(this.description);
            sb.append("\n\r");
            sb.append(" icon = ");
            sb.append(this.icon);
            sb.append("\n\r");
            sb.append(" type = ");
            sb.append(this.type);
            sb.append("\n\r");
            sb.append(" price = ");
            sb.append(this.price);
            return sb.toString();
        }
    }


}
