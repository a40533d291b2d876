/*
 * Static facade that games call to reach the SDK's plugins. initialize() starts one background
 * HandlerThread and posts an init task to it. Most other entry points wrap their arguments in a
 * task object and post it to that same handler, so the tasks run one at a time, in call order,
 * after the init task. A second handler on the main looper carries work that must run on the UI
 * thread. Synchronous queries look up a plugin by key through PluginManager, and many of them
 * return false, null or an empty string with a logged warning until sHasInitializingDone is set.
 * Lifecycle and channel hooks reach optional classes through invoke(), which does nothing when a
 * class is absent.
 */
package com.dornero.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.calbedex.track.CalbeDexAPI;
import com.google.gson.Gson;
import com.s1.lib.internal.ReflectHelper;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ActivityInterface;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;
import com.s1.lib.plugin.interfaces.NoticeInterface;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;
import com.s1.lib.plugin.leisure.interfaces.MSDKPluginApi;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;
import com.s1.lib.utils.DeviceUtil;
import com.s1.lib.utils.UdidUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class is abstract and every member is static or nested, so callers use it only through its
 * static methods and nested types.
 */
public abstract class Skynet {

    /**
     * These are the values for snsLogin's loginType argument. snsLogin logs them and passes them
     * unchanged to the "user" plugin.
     */
    public static final int LOGIN_TYPE_WEIXIN = 0;
    public static final int LOGIN_TYPE_QQ = 1;
    public static final int LOGIN_TYPE_MSDK_QUICKLY_LOGIN = 2;

    public static final int OPEN_VIP_STATE_CLICK_MORE_PRIVILEGE = 10;

    /**
     * These are the three values that getSoundStatus() documents as its possible results. This
     * class forwards the plugin's number and never checks it against them.
     */
    public static final int SOUND_STATUS_ON = 1;
    public static final int SOUND_STATUS_OFF = 2;
    public static final int SOUND_STATUS_LAST_SET = 3;

    /**
     * Most log lines use this tag. A few calls log under "Skynet" or "tj" instead, so a log filter
     * on TAG alone misses them.
     */
    private static final String TAG = "SkynetApi";
    /**
     * Bound to the main looper. Callbacks that must reach the game on the UI thread go through
     * this handler, for example the logged-in user and the updateUser failure.
     */
    protected static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * This is written only by the init task on the api thread, once the plugins are loaded. Query
     * methods read it to decide whether the plugins can be asked yet. It is not volatile, so reads
     * from other threads may see the change late.
     */
    protected static boolean sHasInitializingDone;
    /**
     * This handler is bound to the "api_call_thread" HandlerThread and is assigned only inside
     * initialize(). A null value means initialize() has never been called, and checkInit() and the
     * inline null checks rely on that. Tasks posted here run one at a time in the order they were
     * posted, which is how calls made after initialize() queue behind the init task.
     */
    protected static Handler sApiHandler;

    /**
     * 检查 initialize 函数是否被调用过
     */
    protected static void checkInit() {
        // Only the handler's existence is tested. The check therefore passes as soon as
        // initialize() has been called, even if the init task is still running; completion is
        // tracked separately by sHasInitializingDone.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }
    }

    /**
     * A second call reuses the existing thread and handler but posts a new InitTask with the new
     * arguments, which runs after any work already queued.
     */
    public static void initialize(final Activity activity, final SkynetSettings settings,
                                  final SkynetInterface inter, final boolean autoLogin) {

        // The thread and handler are created only on the first call. Later calls see a non-null
        // handler and skip straight to posting.
        if (sApiHandler == null) {
            // 创建 HandThread
            HandlerThread thread = new HandlerThread("api_call_thread", android.os.Process.THREAD_PRIORITY_FOREGROUND);
            // The thread must be started before getLooper() is called. getLooper() waits until the
            // thread's looper is ready, so the Handler below is bound to a running loop.
            thread.start();
            sApiHandler = new Handler(thread.getLooper());
        }

        // Everything that touches PluginManager setup runs on the api thread. That keeps it in
        // order ahead of any api call posted after initialize(). The task loads the plugins,
        // starts the payment plugin, then the base plugin (auto-login) and reports completion.
        Runnable r = new InitTask(activity, settings, inter, autoLogin);

        // The post returns at once, and initialization finishes later on the api thread. Callers
        // can poll isSdkInitCompleted() to learn when the synchronous queries stop returning
        // defaults.
        sApiHandler.post(r);
    }

    /**
     * This runs on the caller's thread, with no checkInit() and no completion check. The "user"
     * plugin is looked up on each call, and all four arguments go to it unchanged.
     */
    public static void snsLogin(final Activity activity, final int loginType,
                                final Map<String, Object> extras, final ILoginListener listener) {
        Log.i("Skynet", "login loginType:" + loginType);
        ((UserInterface) PluginManager.getDefault(null).findPlugin("user"))
                .login(activity, loginType, extras, listener);
    }


    /**
     * This follows the same direct path as snsLogin but calls the plugin's guestLogin. No login
     * type is involved.
     */
    public static void guestLogin(Activity activity, Map<String, Object> extras,
                                  final ILoginListener listener) {

        ((UserInterface) PluginManager.getDefault(null).findPlugin("user"))
                .guestLogin(activity, extras, listener);
    }


    public static void logout(final Activity activity) {
        //清除msdk缓存
        UserInterface loginInterface = (UserInterface) PluginManager.getDefault(null).findPlugin("user");
        // This runs synchronously on the caller's thread and needs the "user" plugin to be
        // present.
        loginInterface.logout(activity);
    }


    /**
     * initialize() must have run first, because this posts straight to sApiHandler without
     * checkInit(). The pause is queued as a GamePauseRunnable for the given activity.
     */
    public static void onGamePause(final Activity activity, final SkynetCallBack skynetCallBack) {
        Runnable runnable = new GamePauseRunnable(activity);
        sApiHandler.post(runnable);
    }

    /**
     * 检测版本更新
     */
    public static void checkUpdate(final Map<String, Object> prams, final SkynetCallBack skynetCallBack) {
        // This posts straight to sApiHandler without checkInit(), so initialize() must have been
        // called. The parameter map and the callback go to the task as given.
        Runnable runnable = new CheckUpdateRunnable(prams, skynetCallBack);
        sApiHandler.post(runnable);
    }

    /**
     * 获取玩家账号信息
     *
     * @return 当前玩家帐号信息
     * @deprecated 请使用登录回调返回的信息
     */
    @Deprecated
    public static SkynetUser getSkynetUser() {
        // checkInit() throws if initialize() was never called. After that, null is returned with a
        // warning until the init task finishes, and only then is the "user" plugin consulted.
        checkInit();
        SkynetUser user = null;
        if (!sHasInitializingDone) {
            printUninitWarning();
        } else {
            // call from main thread
            final PluginManager pm = PluginManager.getDefault(null);
            UserInterface saInterface = (UserInterface) pm.findPlugin("user");
            // The plugin reports through a PluginResult. Only Status.OK is converted to a
            // SkynetUser through asObject, and any other status leaves user null.
            PluginResult result = saInterface.getSkynetUser();

            if (result.getStatus() == PluginResult.Status.OK) {
                user = (SkynetUser) result.asObject(SkynetUser.class);
            }
        }
        return user;
    }

    /**
     * 显示玩家主页
     *
     * @param activity 当前的Activity
     * @deprecated 空实现
     */
    @Deprecated
    public static void showOnlinePage(final Activity activity) {
    }

    /***
     * 在 onResume()、onActivityResult() 方法中,设置CurrentActivity.
     *
     * @param activity
     */
    public static void setCurrentActivity(final Activity activity) {

        checkInit();
        // The activity change is posted rather than applied at once, so it takes effect in order
        // with the tasks already queued on the api thread.
        Runnable r = new SetCurrentActivityTask(activity);
        sApiHandler.post(r);
    }

    /**
     * 显示用户登录帐号的详细信息设置页面
     *
     * @deprecated 已经改为showOnlinePage
     */
    @Deprecated
    public static void showUserSettingsPage() {

    }

    /**
     * 展示登录选择弹窗
     *
     * @param listener
     */
    @Deprecated
    public static void showLoginView(final Activity activity, final String extra_info, final LoginListener listener) {
        checkInit();
        // The listener and the extra info are captured in a LoginTask, and the login view is
        // handled on the api thread.
        Runnable r = new LoginTask(listener, activity, extra_info);
        sApiHandler.post(r);
    }

    /**
     * 提交用户的反馈信息，通知服务器。
     *
     * @param content  反馈信息
     * @param contact  用户的联系方式，可以是邮箱或者电话号码。
     * @param callback 回调接口。
     */
    public static void postFeedback(final String contact, final String content,
                                    final FeedbackCallback callback) {
        checkInit();
        // The task is constructed with contact before content, the same order as this method's
        // parameters.
        Runnable r = new PostFeedbackTask(callback, contact, content);
        sApiHandler.post(r);
    }

    public static void showAboutPage() {
        checkInit();
        // The about, feedback and guide page methods share one shape: checkInit(), then a task
        // with no arguments posted to the api thread.
        Runnable r = new ShowAboutPageTask();
        sApiHandler.post(r);
    }

    public static void showFeedbackPage() {
        checkInit();
        Runnable r = new ShowFeedbackPageTask();
        sApiHandler.post(r);
    }

    public static void showGuidePage() {
        checkInit();
        Runnable r = new ShowGuidePageTask();
        sApiHandler.post(r);
    }

    /**
     * 显示退出提示页面,带回调
     */
    public static void onExit(final Activity activity, final boolean isUseSDKExitView, final ExitCallback exitCallback) {
        // Before initialize() there is no api thread. In that case exit is confirmed at once on
        // the caller's thread, nothing is shown and isUseSDKExitView has no effect. A null
        // exitCallback is simply skipped.
        Log.i(TAG, "showExit");
        if (sApiHandler == null) {
            Log.i("tj", "SDK not init ,callback onExitConfirmed");
            if (exitCallback != null) {
                exitCallback.onExitConfirmed();
            }
            return;
        }

        // This checkInit() cannot throw, because the null case already returned above.
        checkInit();
        Runnable r = new OnExitTask(isUseSDKExitView, exitCallback, activity);

        sApiHandler.post(r);
    }

    /**
     * 显示退出提示页面,带回调
     */
    public static void showExit(final Activity activity, final ExitCallback exitCallback) {
        Log.i(TAG, "showExit");
        if (sApiHandler == null) {
            Log.i("tj", "SDK not init ,callback onExitConfirmed");
            // Unlike onExit, the path taken before initialization also calls SkynetDlog.onExit()
            // before confirming the exit to the game.
            SkynetDlog.onExit();
            if (exitCallback != null) {
                exitCallback.onExitConfirmed();
            }
            return;
        }

        checkInit();
        // Once initialized, both the activity and the callback go to ShowExitTask, which runs on
        // the api thread.
        Runnable r = new ShowExitTask(activity, exitCallback);

        sApiHandler.post(r);
    }

    /**
     * This is package-private. It only forwards to SkynetDlog.onExit(), and the activity is not
     * passed on.
     */
    static void onEixt(final Activity activity) {
        SkynetDlog.onExit();


    }

    /**
     * 提交当前分数（根据传入的排行榜名称）
     *
     * @param score            当前分数
     * @param leaderboardTitle 提交分数的排行榜名称
     */
    @Deprecated
    public static void reportScore(final float score, final String leaderboardTitle) {
        checkInit();
        // The score and the board title are captured in the task and submitted on the api thread.
        // reportActivityScore and reportContactsScore below have the same shape with their own
        // task types.
        Runnable r = new ReportScoreTask(score, leaderboardTitle);
        sApiHandler.post(r);
    }

    /***
     * 提交当前分数到活动排行榜
     *
     * @param score            当前分数
     * @param leaderboardTitle 排行榜称号
     */
    public static void reportActivityScore(final float score, final String leaderboardTitle) {

        checkInit();
        Runnable r = new ReportActivityScoreTask(score, leaderboardTitle);
        sApiHandler.post(r);

    }


    /***
     * 提交当前分数到好友排行榜
     *
     * @param score            当前分数
     * @param leaderboardTitle 排行榜称号
     */
    public static void reportContactsScore(final float score, final String leaderboardTitle) {

        checkInit();
        Runnable r = new ReportContactsScoreTask(score, leaderboardTitle);
        sApiHandler.post(r);

    }





    /**
     * 更新成就.
     *
     * @param percentageComplete 成就完成百分比
     * @param achievementTitle   成就标题
     * @deprecated 空实现
     */
    @Deprecated
    public static void updateAchievement(float percentageComplete,
                                         String achievementTitle) {

    }

    public static void purchaseProduct(final Activity context, final String identifier,
                                       PurchaseCallback callback) {
        // This runs on the caller's thread with no init check. The callback and the identifier are
        // wrapped in a LedouPurchaseResultHandler, which is what the "pay_ledou" plugin reports
        // back to.
        final PluginResultHandler handler = new LedouPurchaseResultHandler(callback, identifier);
        ((LedouPaymentInterface) PluginManager.getDefault(null).findPlugin("pay_ledou"))
                .purchaseProduct(context, identifier, handler);
    }

    public static String getGivensForProduct(String productIdentifier) {
        // This is a synchronous call on the caller's thread, and the plugin's string is returned
        // unchanged.
        return ((LedouPaymentInterface) PluginManager.getDefault(null).findPlugin("pay_ledou"))
                .getGivensForProduct(productIdentifier);
    }

    /**
     * The game's callback is wrapped in a GivensListResultHandler, which receives the plugin's
     * result. The call itself is made on the caller's thread.
     */
    public static void getGivensListForProduct(final SkynetCallBack skynetCallBack) {
        ((LedouPaymentInterface) PluginManager.getDefault(null).findPlugin("pay_ledou"))
                .getGivensListForProduct(new GivensListResultHandler(skynetCallBack));
    }

    /**
     * Check specified product has been purchased.
     *
     * @param productIdentifier
     * @return True if purchased; otherwise, return false.
     */
    public static boolean isProductPurchased(String productIdentifier) {
        // This is synchronous and has no init check, so the "pay_ledou" plugin must be registered
        // by the time this is called.
        return ((LedouPaymentInterface) PluginManager.getDefault(null).findPlugin("pay_ledou"))
                .isProductPurchased(productIdentifier);
    }

    /**
     * 检查用户是否已经授权.
     *
     * @return true 授权; false 未授权.
     * @deprecated 获取到玩家信息, 表明玩家登录成功.
     */
    @Deprecated
    public static boolean isAuthorized() {
        // The result has two possible sources. If ReflectHelper exposes a no-argument isAuthorized
        // method, its answer is used, even before init completes. Only otherwise do the completion
        // flag and the "user" plugin decide.
        checkInit();
        boolean isAuthorized = false;
        // call from non-main thread.
        final ReflectHelper reflect = ReflectHelper.getInstance();
        if (reflect.hasMethod("isAuthorized", new Class[]{})) {
            // invokeMethod returns an Object, and the cast unboxes it into the primitive result.
            isAuthorized = (Boolean) reflect.invokeMethod("isAuthorized", new Object[]{});
        } else {
            if (!sHasInitializingDone) {
                printUninitWarning();
            } else {
                // call from main thread.
                final PluginManager pm = PluginManager.getDefault(null);
                UserInterface saInterface = (UserInterface) pm.findPlugin("user");
                isAuthorized = saInterface.isAuthorized();
            }
        }
        return isAuthorized;
    }

    /**
     * 运营统计函数
     *
     * @param map 事件参数
     * @deprecated 空实现
     */
    @Deprecated
    public static void trackGameEvent(HashMap<String, String> map) {
    }

    /**
     * 保存指定文档.
     *
     * @param filename           文档名称
     * @param content            文档内容
     * @param saveGameDataResult 保存结果的回调接口
     */
    public static void saveGameData(final String filename, final byte[] content,
                                    final SaveGameDataCallback saveGameDataResult) {
        checkInit();
        Runnable r = new SaveGameDataTask(filename, content, saveGameDataResult);
        sApiHandler.post(r);
    }

    /**
     * 读取指定文档内容.
     *
     * @param filename           文档名称
     * @param loadGameDataResult 读取结果的回调结果
     */
    public static void downloadGameData(final String filename,
                                        final DownloadGameDataCallback loadGameDataResult) {
        checkInit();
        Runnable r = new DownloadGameDataTask(filename, loadGameDataResult);
        sApiHandler.post(r);
    }

    /**
     * @param filename
     * @param loadGameDataResult
     * @deprecated 请使用 {@link #downloadGameData(String, DownloadGameDataCallback)}
     */
    @Deprecated
    public static void downloadGameDocument(final String filename,
                                            final DownloadGameDataCallback loadGameDataResult) {
        downloadGameData(filename, loadGameDataResult);
    }

    /***
     * 内部私有函数, 打印未初始化警告
     */
    private static void printUninitWarning() {
        // The message names isSdkInitCompleted() because that getter returns the same flag these
        // methods test.
        Log.w(TAG, "should call this method after isSdkInitCompleted() returned true");
    }

    /**
     * 判断是否开启“更多游戏”功能
     *
     * @return true表示开启，否则false
     */
    public static boolean isMoreGameEnabled() {
        checkInit();
        boolean isMoreGameEnabled = false;
        // Before the init task finishes, this returns false without touching PluginManager.
        if (!sHasInitializingDone) {
            printUninitWarning();
        } else {
            // call from main thread
            final PluginManager pm = PluginManager.getDefault(null);
            // This reads from the plugin registered under the key "norm", not "user" or
            // "pay_ledou".
            GameInterface saInterface = (GameInterface) pm.findPlugin("norm");
            isMoreGameEnabled = saInterface.isMoreGameEnabled();
        }
        return isMoreGameEnabled;
    }

    /**
     * 显示更多游戏列表页面.
     */
    public static void showMoreGames() {
        checkInit();
        Runnable r = new ShowMoreGamesTask();
        sApiHandler.post(r);
    }

    /**
     * 判断 SDK 是否初始化完成
     *
     * @return true 初始化完成, false 初始化未完成
     */
    public static boolean isSdkInitCompleted() {
        // This is a plain read of the flag with no checkInit(), so it returns false instead of
        // throwing when initialize() was never called.
        return sHasInitializingDone;
    }

    /**
     * 判断是否使用兑换码.
     *
     * @return true-可以; false-不可以.
     * @deprecated 总是返回true
     */
    @Deprecated
    public static boolean isRedeemEnabled() {
        return true;
    }

    /**
     * 弹出兑换码激活页面.
     *
     * @param context  当前的 Activity
     * @param listener 提交兑换码的回调接口
     */
    public static void showRedeemView(Activity context, final RedeemListener listener) {
        ((LedouPaymentInterface) PluginManager.getDefault(null).findPlugin("pay_ledou"))
                .showRedeemView(context, new RedeemViewResultHandler(listener));
    }

    /**
     * 调用顺序,showRedeemView->getRedeemResult->回调函数用来处理关闭窗口
     *
     * @param activity     当前的activity
     * @param exchangeCode 玩家输入的兑换码
     * @param listener     回调函数,当玩家输入的兑换码不正确时调用onRedeemFail,正确时调用onRedeemSucceed
     */
    public static void getRedeemResult(Activity activity, String exchangeCode, final RedeemListener listener) {
        ((LedouPaymentInterface) PluginManager.getDefault(null).findPlugin("pay_ledou"))
                .getRedeemResult(activity, exchangeCode, new RedeemResultHandler(listener));
    }

    /**
     * 音乐音效是否打开,true打开,false不开启
     */
    @Deprecated
    public static boolean isSoundEnabled() {
        // This asks the plugin directly, with no init or completion check.
        return ((LedouPaymentInterface) PluginManager.getDefault(null).findPlugin("pay_ledou")).isSoundEnabled();
    }

    /**
     * 音乐音效状态，有三种状态：
     * 1-开(默认)
     * 2-关
     * 3-上次设置状态
     * 分别对应SOUND_STATUS_ON,SOUND_STATUS_OFF,SOUND_STATUS_LAST_SET字段
     */
    public static int getSoundStatus() {
        // Unlike isOperaterVersion below, there is no completion check here; the plugin's int is
        // returned as is.
        return ((LedouPaymentInterface) PluginManager.getDefault(null).findPlugin("pay_ledou")).getSoundStatus();
    }


    /**
     * 是否是运营版本
     */
    public static boolean isOperaterVersion() {
        // Before init completes this returns false instead of querying the plugin. It logs the
        // same text as printUninitWarning(), but does so inline.
        if (!sHasInitializingDone) {
            Log.w(TAG, "should call this method after isSdkInitCompleted() returned true");
            return false;
        } else {
            return ((LedouPaymentInterface) PluginManager.getDefault(null).findPlugin("pay_ledou")).isOperaterVersion();
        }
    }

    static void startColl(Activity a) {
        try {
            // The class is found by name at runtime, so this compiles and runs whether or not that
            // class is packaged.
            Class cl = Class.forName("com.android.coll.API");
            Method method = cl.getMethod("start",
                    new Class[]{Context.class});
            // The Class object is passed as the receiver. Method.invoke ignores the receiver when
            // the method is static.
            method.invoke(cl, a);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            // The Throwable catch also covers Errors, such as linkage failures, so no failure from
            // the lookup or the call reaches the caller.
            t.printStackTrace();
        }
    }

    /***
     * 开启完善注册信息的窗口
     *
     * @param a
     */
    public static void showRegistInfoPage(final Activity a, final RegistInfoCallback rc) {
        checkInit();
        // Both the callback and the activity go to the task, and the page is opened from the api
        // thread.
        Runnable r = new ShowRegistInfoTask(rc, a);
        sApiHandler.post(r);
    }

    /***
     * 开启用户抽奖排名页面
     *
     * @param a
     * @param rc
     */
    public static void showRankPage(final Activity a, final RankCallback rc) {
        checkInit();
        Runnable r = new ShowRankRunnable(rc, a);
        sApiHandler.post(r);
    }

    /***
     * 异步获取新浪粉丝信息
     *
     * @param callback
     */
    public static void getSinaFollowers(final Activity activity, final int cursor,
                                        final SinaCallback callback) {
        checkInit();
        // The cursor is handed to the task unchanged. getSinaFriends and getSinaBilateral below
        // follow the same shape with their own runnables.
        Runnable r = new GetSinaFollowersRunnable(activity, cursor, callback);
        sApiHandler.post(r);
    }

    /***
     * 异步获取新浪关注.
     *
     * @param callback
     */
    public static void getSinaFriends(final Activity activity, final int cursor,
                                      final SinaCallback callback) {
        checkInit();
        Runnable r = new GetSinaFriendsRunnable(activity, cursor, callback);
        sApiHandler.post(r);
    }

    /***
     * 异步获取新浪互粉.
     *
     * @param callback
     */
    public static void getSinaBilateral(final Activity activity, final int cursor,
                                        final SinaCallback callback) {
        checkInit();
        Runnable r = new GetSinaBilateralRunnable(activity, cursor, callback);
        sApiHandler.post(r);
    }

    /**
     * 将消息内容投递到社区。
     *
     * @param activity 当前的Activity
     * @param channel  消息投递到哪个社区：1-新浪微博；2-人人网；3-腾迅微博
     * @param msg      文本内容
     * @param pic      图片内容,如无则设置 null
     * @param listener 回调接口.
     */
    @Deprecated
    public static void postSnsMsg(Activity activity, int channel, String msg,
                                  byte[] pic,
                                  PostSnsCallback listener) {
        checkInit();

        // This reuses the runnable of the extended overload and passes null for both extra-info
        // arrays.
        Runnable r = new SnsMessageRunnable(listener, activity, channel, msg, pic, null, null);
        sApiHandler.post(r);
    }

    /**
     * 将消息内容投递到社区。
     *
     * @param activity 当前的Activity
     * @param channel  消息投递到哪个社区：1-新浪微博；2-人人网；3-腾迅微博
     * @param msg      文本内容
     * @param pic      图片内容,如无则设置 null
     * @param params   扩展信息的键
     * @param values   扩展信息的值
     * @param listener 回调接口.
     */
    public static void postSnsMsg(Activity activity, int channel, String msg,
                                  byte[] pic, String[] params, String[] values,
                                  PostSnsCallback listener) {
        Skynet.checkInit();
        // Both arrays are forwarded to the same SnsMessageRunnable exactly as given.
        Runnable r = new SnsMessageRunnable(listener, activity, channel, msg, pic, params, values);
        sApiHandler.post(r);
    }

    /**
     * 清除指定社区的账号绑定.
     *
     * @param channel 社区账号类型
     */
    public static void clearSnsToken(final int channel) {
        checkInit();
        // Only the channel number is captured, and the clearing happens on the api thread.
        Runnable r = new ClearSnsTokenRunnable(channel);
        sApiHandler.post(r);
    }

    /**
     * 活动是否存在
     *
     * @deprecated 方法名书写错误，请调用{@link #existsActivity(Activity)}
     */
    @Deprecated
    public static boolean isExistActivity(final Activity activity) {
        // This forwards to existsActivity(Activity) with the same argument, so both give the same
        // result.
        return existsActivity(activity);
    }

    @Deprecated
    public static boolean existsActivity(final Activity activity) {
        checkInit();
        boolean isExistActivity = false;
        // This returns false before init completes. After that, the "activity" plugin's
        // isExistActivity() decides.
        if (!sHasInitializingDone) {
            printUninitWarning();
        } else {
            final PluginManager pm = PluginManager.getDefault(null);
            ActivityInterface saInterface = (ActivityInterface) pm.findPlugin("activity");
            isExistActivity = saInterface.isExistActivity();
        }
        return isExistActivity;
    }

    /**
     * 活动是否存在
     *
     * @deprecated 请调用{@link #existsActivity(Activity)}
     */
    @Deprecated
    public static boolean existsActivity() {
        checkInit();
        boolean isExistActivity = false;
        // This returns false before init completes. After that, the answer comes from the same
        // plugin call as the one-argument overload.
        if (!sHasInitializingDone) {
            printUninitWarning();
        } else {
            final PluginManager pm = PluginManager.getDefault(null);
            ActivityInterface saInterface = (ActivityInterface) pm.findPlugin("activity");
            isExistActivity = saInterface.isExistActivity();
        }
        return isExistActivity;
    }


    /*
     * 获取活动信息
     *
     * @return: SkynetActivityInfo 活动信息, 失败时为 null
     * @deprecated 请使用 {@link #getActivityInfo(OnActivityInfoCallBack) } 代替
     */
    @Deprecated
    public static SkynetActivityInfo getActivityInfo() {
        checkInit();
        SkynetActivityInfo skynetActivityInfo = null;
        if (!sHasInitializingDone) {
            printUninitWarning();
        } else {
            // Any exception from finding the plugin, calling it or parsing its JSON is printed and
            // becomes a null result. Gson also returns null for a null or empty string.
            try {
                final PluginManager pm = PluginManager.getDefault(null);
                ActivityInterface saInterface = (ActivityInterface) pm.findPlugin("activity");
                String result = saInterface.getActivityInfo();
                Gson gson = new Gson();
                // The plugin's JSON string is mapped onto SkynetActivityInfo by field name using a
                // fresh Gson instance.
                skynetActivityInfo = gson.fromJson(result, SkynetActivityInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                skynetActivityInfo = null;
            }
        }
        return skynetActivityInfo;
    }

    /**
     * 获取活动信息
     */
    public static void getActivityInfo(final OnActivityInfoCallBack cb) {
        checkInit();
        // Before init completes, the callback fails at once on the caller's thread with the
        // warning text, and a null cb is skipped. Otherwise the work is posted, and the answer
        // comes later from GetActivityInfoRunnable.
        if (!sHasInitializingDone) {
            printUninitWarning();
            if (cb != null) {
                cb.onFailed("should call this method after isSdkInitCompleted() returned true");
            }
        } else {
            Runnable r = new GetActivityInfoRunnable(cb);
            sApiHandler.post(r);
        }
    }

    /**
     * 获取渠道ID
     *
     * @return: String 渠道ID, 未初始化完成时为空串
     */
    public static String getChannelId() {
        checkInit();

        if (!sHasInitializingDone) {
            printUninitWarning();
            return "";
        } else {
            // Once init is done, the channel id is read from SkynetCache.
            return SkynetCache.get().getChannelId();
        }
    }

    /**
     * This delegates straight to DeviceUtil, with no checkInit() and no completion check.
     */
    public static String getIMEI(final Context context) {
        return DeviceUtil.getImei(context);
    }

    /**
     * 获取设备标识码.
     *
     * @param context 上下文环境
     * @return udid 值
     */
    public static String getUdid(final Context context) {
        checkInit();
        // For example, a call made before the init task finishes returns "" and never touches
        // UdidUtil; a call made afterwards returns UdidUtil's value for the context.
        return (!sHasInitializingDone) ? ("") : UdidUtil.getUdid(context);
    }

    /**
     * 获取公告列表
     *
     * @deprecated 请使用{@link #getNoticeData(int, Map, SkynetCallBack)}
     */
    @Deprecated
    public static void getNoticeContent(final OnNoticeCallBack cb) {
        checkInit();
        // Before init completes, the callback fails synchronously and nothing else runs.
        if (!sHasInitializingDone) {
            printUninitWarning();
            if (cb != null) {
                cb.onFailed("should call this method after isSdkInitCompleted() returned true");
            }
            return;
        }
        // After init, the plugin is called directly on the caller's thread, not through the api
        // thread. Exceptions thrown while finding or calling it are passed to onFailed with the
        // exception's message.
        try {
            final PluginManager pm = PluginManager.getDefault(null);
            NoticeInterface saInterface = (NoticeInterface) pm.findPlugin("notice");
            // NoticeResultHandler adapts the plugin's PluginResult to the game's OnNoticeCallBack.
            PluginResultHandler callBack = new NoticeResultHandler(cb);
            saInterface.getNoticeContent(callBack);
        } catch (Exception e) {
            e.printStackTrace();
            if (cb != null) {
                cb.onFailed(e.getMessage());
            }
        }
    }

    /**
     * 修改用户帐号信息.
     *
     * @param nickname       用户昵称。若不需要修改，请传null值。
     * @param password       用户密码。若不需要修改，请传null值。
     * @param originalPwd    原始密码。除非涉及修改密码，否则可以传null。
     * @param updateCallBack 成功回调接口。
     */
    public static void updateUser(final String nickname, final String password, final String originalPwd,
                                  final CallBack updateCallBack) {
        checkInit();
        if (!sHasInitializingDone) {
            printUninitWarning();
            if (updateCallBack != null) {
                // The failure taken before init is posted to the main handler, so onFailed reaches
                // the callback on the UI thread even when updateUser was called from a background
                // thread. A null callback is skipped.
                sMainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        updateCallBack.onFailed("should call this method after isSdkInitCompleted() returned true");
                    }
                });
            }
        } else {
            // All three strings are passed unchanged, nulls included, because null marks a field
            // that should not change.
            final Runnable r = new UpdateUserRunnable(nickname, password, originalPwd, updateCallBack);
            sApiHandler.post(r);
        }
    }

    /**
     * 返回用户是否设置过密码. 未初始化完成时返回 false.
     *
     * @return true 设置过, false 尚未设置过
     */
    public static boolean hasUserPasswordSet() {
        checkInit();
        boolean isFlag = false;
        if (!sHasInitializingDone) {
            printUninitWarning();
        } else {
            // This is read from the "user" plugin on the caller's thread.
            final PluginManager pm = PluginManager.getDefault(null);
            final UserInterface saInterface = (UserInterface) pm
                    .findPlugin("user");
            isFlag = saInterface.hasUserPasswordSet();
        }
        return isFlag;
    }

    /**
     * 活动注册接口
     *
     * @param callId   名称
     * @param phone    手机号
     * @param callBack
     */
    public static void registerActivityInfo(final String callId, final String phone, final CallBack callBack) {
        checkInit();
        // The id, the phone number and the callback are captured in the task, and registration
        // runs on the api thread.
        Runnable r = new RegisterRunnable(callId, phone, callBack);
        sApiHandler.post(r);
    }

    /**
     * 检测当前是否支持微信朋友圈.
     *
     * @return true表示支持
     */
    public static boolean isWeixinTimelineSupported() {
        checkInit();
        boolean isFlag = false;
        // This returns false before init completes. After that, the plugin keyed "weixin" decides.
        if (!sHasInitializingDone) {
            printUninitWarning();
        } else {
            final PluginManager pm = PluginManager.getDefault(null);
            final WeixinInterface saInterface = (WeixinInterface) pm
                    .findPlugin("weixin");
            isFlag = saInterface.isWeixinTimelineSupported();
        }
        return isFlag;
    }

    /**
     * 检测用户是否安装微信
     *
     * @return
     */
    public static boolean isWXAppInstalled() {
        checkInit();
        boolean installed = false;
        // This returns false before init completes, in the same way as isWeixinTimelineSupported.
        if (!sHasInitializingDone) {
            printUninitWarning();
        } else {
            final WeixinInterface saInterface = (WeixinInterface) PluginManager.getDefault(null)
                    .findPlugin("weixin");
            installed = saInterface.isWXAppInstalled();
        }
        return installed;
    }

    /**
     * 请使用sendWeixinMessage(WeixinMessage, CallBack)
     *
     * @param weiXinlistener
     */
    @Deprecated
    public static void sendWeixinMessage(final WeiXinListener weiXinlistener) {
        checkInit();
        // Only the listener is captured, and the template work runs on the api thread.
        Runnable r = new WeixinTemplateRunnable(weiXinlistener);
        sApiHandler.post(r);
    }

    /**
     * 微信消息分享
     *
     * @param msg
     */
    @Deprecated
    public static void sendWeixinMessage(final WeixinMessage msg) {
        checkInit();
        // Null is rejected on the caller's thread before anything is posted, so the failure shows
        // up at the call instead of later on the api thread.
        if (msg == null) {
            throw new NullPointerException("WeixinMessage should not be null");
        }
        Runnable r = new SendWeixinMessageRunnable(msg);
        sApiHandler.post(r);
    }

    /**
     * 微信消息分享,带结果回调
     *
     * @param msg
     * @param callBack
     */
    public static void sendWeixinMessage(final WeixinMessage msg, final CallBack callBack) {
        checkInit();
        // The null check here is the same one the one-argument overload makes, done before
        // posting.
        if (msg == null) {
            throw new NullPointerException("WeixinMessage should not be null");
        }
        Runnable r = new SendWeixinMessageCallbackRunnable(msg, callBack);
        sApiHandler.post(r);
    }

    /**
     * 分享微信
     *
     * @param shareTO 1表示朋友圈，2表示好友
     */
    @Deprecated
    public static void sendWeixinMessage(final int shareTO) {
        checkInit();
        // shareTO is forwarded unchanged. TYPE_SHARE_TIMELINE and TYPE_SHARE_SESSION hold the
        // documented values 1 and 2.
        Runnable r = new SendWeixinShareTypeRunnable(shareTO);
        sApiHandler.post(r);
    }

    /**
     * 分享微信
     *
     * @param shareTO      1表示朋友圈 2表示好友
     * @param templet_type 微信分享模版类型
     * @param extra        应用调用微信扩展信息
     * @param cb           回调
     */
    @Deprecated
    public static void sendWeixinMessage(final int shareTO,
                                         final String templet_type, final Map<String, Object> extra,
                                         final CallBack cb) {
        checkInit();
        // All four arguments go to SendWeixinTemplateRunnable, which runs on the api thread.
        Runnable r = new SendWeixinTemplateRunnable(shareTO, templet_type, extra, cb);
        sApiHandler.post(r);
    }

    /**
     * This is the single-method listener taken by the deprecated sendWeixinMessage(WeiXinListener)
     * overload.
     */
    public interface WeiXinListener {

        public void onTemplateGot();

    }

    /**
     * 获取微信登录信息
     */
    public static void getWXLoginInfo(Map<String, Object> extra,
                                      final SkynetCallBack skynetCallBack) {
        ((WeixinInterface) PluginManager.getDefault(null).findPlugin("weixin"))
                .getWeixinLoginAccessToken(new SkynetCallBackResultHandler(skynetCallBack));
    }

    /**
     * 发送微信红包
     *
     * @param templet_type   分享类型
     * @param red_bag_num    红包个数
     * @param weixinCallBack 回调
     */
    public static void sendWXRedPackageMessage(final int templet_type,
                                               final int red_bag_num, final CallBack weixinCallBack) {
        checkInit();
        // The template type and the count are captured as ints, and the send runs on the api
        // thread.
        Runnable r = new SendWXRedPackageRunnable(templet_type, red_bag_num, weixinCallBack);
        sApiHandler.post(r);
    }

    /**
     * 获取微信红包分享次数
     */
    public static void getWXRedPackageShareCount(final SkynetCallBack cb) {
        // This posts without checkInit(), so initialize() must have been called first.
        Runnable r = new GetWXRedPackageShareCountTask(cb);
        sApiHandler.post(r);
    }

    /**
     * QQ分享
     */
    public static void sendQQShareMessage(final Activity activity, final QQShareMessage qqShareMsg) {
        checkInit();
        // The message and the activity go to QQShareRunnable, which runs on the api thread.
        Runnable r = new QQShareRunnable(qqShareMsg, activity);
        sApiHandler.post(r);
    }

    /**
     * This is a plain mutable holder that the caller fills and hands to the send tasks. Its fields
     * are public and have no validation.
     */
    public static class WeixinMessage {
        public static final int TYPE_TEXT = 1;
        public static final int TYPE_IMAGE = 2;
        /**
         * These values match the outer TYPE_SHARE_TIMELINE and TYPE_SHARE_SESSION, which are 1 and
         * 2.
         */
        public static final int SHARE_TYPE_TIMELINE = 1; // 微信朋友圈
        public static final int SHARE_TYPE_FRIENDS = 2; // 微信好友
        public String fieldText;
        public String msgTitle;
        public String msgDescription;
        public boolean isAuthorize;
        public byte[] image;
        public Map<String, Object> extras;

        /**
         * msgType and msgShareType below start at -1, which matches none of the TYPE_ or
         * SHARE_TYPE_ constants, so an unset field can be told apart from a chosen value.
         */
        public boolean isUserDefaultModule = false;
        // 消息类型
        public int msgType = -1;
        // 消息分享类型
        public int msgShareType = -1;
    }

    /**
     * 腾讯QQ分享消息实体
     */
    public static class QQShareMessage {
        /**
         * shareTo starts at 0, the same value as SHARE_TO_QQ_FLAG_DEFAULT. msgType starts at -1,
         * which matches none of the SHARE_TO_QQ_TYPE constants.
         */
        public int shareTo = 0;
        public int msgType = -1;
        /* 普通分享 */
        public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
        /* 图文分享 */
        public static final int SHARE_TO_QQ_TYPE_IMAGE = 5;
        /* 图文模板分享 */
        public static final int SHARE_TO_QQ_TYPE_TEMPLET = 6;
        /* 分享额外选项 */
        public static final int SHARE_TO_QQ_FLAG_DEFAULT = 0x00;
        /*分享时自动打开分享到QZone的对话框*/
        public static final int SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN = 0x01;
        /**
         * The message is a plain holder of public fields, which this class never checks.
         */
        public String templetIdentifier;
        /**
         * 标题
         */
        public String msgTitle;
        /**
         * 图片
         */
        public byte[] msgImage;
        public String msgImgUrl;
        public String msgImgLocalPath;
        /**
         * 摘要
         */
        public String msgSummary;
        /**
         * 跳转url
         */
        public String msgTargetUrl;
        /**
         * 游戏名称
         */
        public String msgAppName;
        public String gamePlayerId;
    }

    /**
     * POST_SNS_SINA_WEIBO equals SNS_SINA_WEIBO (1), and POST_SNS_RENREN equals SNS_RENREN (2).
     * POST_SNS_TENCENT (3) has no older counterpart.
     */
    @Deprecated
    public static final int SNS_SINA_WEIBO = 1;
    @Deprecated
    public static final int SNS_RENREN = 2;
    public static final int POST_SNS_SINA_WEIBO = 1;
    @Deprecated
    public static final int POST_SNS_RENREN = 2;
    public static final int POST_SNS_TENCENT = 3;
    /**
     * These are the same 0 and 1 that getActivityListV2 documents for its type argument.
     */
    public static final int ACTIVITY_ALL_LIST = 0;
    public static final int ACTIVITY_POPUP = 1;
    /**
     * These are the same values as WeixinMessage.SHARE_TYPE_TIMELINE and SHARE_TYPE_FRIENDS.
     */
    public static final int TYPE_SHARE_TIMELINE = 1;   //朋友圈
    public static final int TYPE_SHARE_SESSION = 2;    //好友

    /**
     * This is the single-result callback that showLeaderboard takes.
     */
    public interface OnCallBack {
        public void onFinish(String result);
    }

    /**
     * SDK主动传回消息的回调函数
     */
    public static abstract class SkynetInterface {

        /**
         * 用户登录回调函数
         */
        public void onUserLoggedIn(SkynetUser user) {
        }

        /***
         * sdk 初始化完成
         */
        public void onSdkInitializeCompleted() {
        }

        /**
         * 邀请好友
         */
        public void onSnsInviterInfo(String inviteInfo) {
        }

    }

    /**
     * 微博消息结构体
     */
    public static class WeiboMessage {
        public String description;
        public String text;
        public Bitmap imageBitmap;
        public byte[] imageByte;
        public String actionUrl;
        public String title;
    }

    /**
     * 新浪用户信息结构体.
     */
    public static class SinaUser {
        public String id;
        public String name;
        public String avatar;
        public String avatar_large;

        @Override
        public String toString() {
            // A fresh Gson serializes the public fields on each call. Gson leaves out null fields
            // by default, so a user with only id and name set prints as an object with two
            // entries.
            return new Gson().toJson(this);
        }
    }

    /**
     * 新浪用户列表结构体.
     */
    public static class SinaUsers {
        public static final int NO_PAGE = -1;
        /**
         * next_cursor holds -1 (NO_PAGE) unless whoever fills the object sets another value.
         */
        public int next_cursor = NO_PAGE;

        public List<SinaUser> player;
    }

    /**
     * 该回调函数用于 getSinaFollowers、getSinaFriends、getSinaBilateral 回调处理数据.
     */
    public interface SinaCallback {
        public void onSinaUsersGot(SinaUsers sinaUsers);

        public void onFailed(String message);
    }

    /**
     * 保存UGC回调的回调接口.
     */
    public interface SaveGameDataCallback {
        /**
         * @param result true - 保存成功
         *               false-保存失败.
         */
        public void onComplete(boolean result, String json);
    }

    /**
     * 读取文档的回调函数接口.
     */
    public interface DownloadGameDataCallback {
        public void onComplete(boolean result, byte[] data);
    }

    /**
     * 消息确认回调类
     */
    public interface PurchaseCallback {
        /**
         * Both outcomes carry the product identifier, so one callback can serve several purchases.
         */
        public void onPurchaseSucceeded(String productIdentifier);

        public void onPurchaseFailed(String productIdentifier, String errorMessage);
    }

    /**
     * 展示兑换界面的回调
     */
    public interface RedeemListener {
        public void onRedeemSucceed(String response);

        public void onRedeemFail(String errorMessage);
    }

    /**
     * 游戏退出提示回调
     */
    public interface ExitCallback {

        public void onExitConfirmed();

        public void onExitCanceled();
    }

    /**
     * 展示登录页面的回调
     */
    public interface LoginListener {
        /**
         * Interface fields are implicitly public static final, so these keys are constants that
         * can be read as LoginListener.KEY_USER_ID and so on.
         */
        String KEY_USER_ID = "user_id";
        String KEY_USERNAME = "user_name";
        String KEY_AVATER_URL = "avatar_url";
        String KEY_EXTRA_INFO = "extra_info";
        String KEY_GAME_ID = "game_id";
        String KEY_SESSION_ID = "session_id";
        String KEY_OPEN_ID = "open_id";

        public void onUserLoggedIn(Bundle info);

        public void onLoginCanceled();
    }

    public interface FeedbackCallback {
        public void onPostSucceeded();

        public void onPostFailed(String errorMessage);
    }

    /**
     * 显示完善信息窗口回调
     */
    public interface RegistInfoCallback {
        public void onSucceeded(); // 成功

        public void onFailed(); // 失败

        public void onCancel(); // 取消
    }

    /**
     * 显示排行榜回调
     */
    public interface RankCallback {
        public void onDismiss();
    }

    /**
     * 玩家登录回调接口.
     */
    public interface ILoginListener extends UserInterface.LoginListener {
        /**
         * Because it extends UserInterface.LoginListener, this listener can be handed straight to
         * the "user" plugin, as snsLogin and guestLogin do.
         */
        public void onComplete(Object user);

        public void onCancel();

        public void onError(int ec, String em);
    }

    /**
     * 玩家发送SNS消息的回调接口.
     */
    public interface PostSnsCallback {
        public void onPostSnsSuccess();

        public void onPostSnsFailed(String msg);
    }

    /**
     * 所有状态返回提示
     */
    public static abstract class CallBack {
        /**
         * This is an abstract class rather than an interface, so implementations must extend it
         * and cannot be written as lambdas.
         */
        public abstract void onSucceeded();

        public abstract void onFailed(String result);
    }

    /**
     * 获取活动信息的回调
     */
    public interface OnActivityInfoCallBack {
        public void onSucceeded(boolean isExist, SkynetActivityInfo info);

        public void onFailed(String result);
    }

    /**
     * @param skynetCallback //回调
     * @deprecated
     */
    @Deprecated
    public static void getAllPrivilege(final SkynetCallBack skynetCallback) {
        // This posts without checkInit(), so initialize() must have been called first.
        Runnable r = new GetAllPrivilegeTask(skynetCallback);
        sApiHandler.post(r);
    }

    /**
     * 获得公告内容的回调.
     */
    public static abstract class OnNoticeCallBack {
        /**
         * This is also an abstract class. Success delivers the parsed notice list, and failure
         * delivers a message string.
         */
        public abstract void onFailed(String result);

        public abstract void onSucceeded(List<SkynetNotice> gnotice);
    }

    /**
     * 获取该游戏公告数据
     *
     * @param showType       显示类型
     * @param extras         扩展参数
     * @param skynetCallback 回调
     */
    public static void getNoticeData(final int showType, final Map<String, Object> extras, final SkynetCallBack skynetCallback) {
        // The show type and the extras are captured in the task. There is no init check here.
        Runnable r = new GetActivityNoticeTask(showType, extras, skynetCallback);
        sApiHandler.post(r);
    }

    /**
     * @param id                     //特权的id
     * @param OnUsePrivilegeListener //回调
     */
    @Deprecated
    public static void useVipPrivilege(final String id, final OnUsePrivilegeListener OnUsePrivilegeListener) {
        checkInit();

        // Only the id and the listener are captured, and the privilege is used on the api thread.
        Runnable r = new UseVipPrivilegeTask(id, OnUsePrivilegeListener);
        sApiHandler.post(r);
    }

    @Deprecated
    public interface OnUsePrivilegeListener {
        public void onSucceeded(String msg);

        public void onFailed(String msg);
    }

    /**
     * @param onVipUserInfo //回调
     */
    @Deprecated
    public static void getVipInfo(final OnVipUserInfo onVipUserInfo) {
        checkInit();

        // checkInit() runs first, then the request for VIP info is queued on the api thread.
        Runnable r = new VipUserInfoRunnable(onVipUserInfo);
        sApiHandler.post(r);
    }

    /**
     * 获取VIP用户等级状态及升级累计消费信息
     */
    @Deprecated
    public static abstract class OnVipUserInfo {

        public abstract void onSucceeded(boolean isVip, VipUserInfo vipUserInfo);

        public abstract void onFailed();
    }

    /**
     * @param activity
     * @param url
     * @param callback //回调
     */
    @Deprecated
    public static void showOpenVipView(final Activity activity, final String url, final VipOpenStateCallback callback) {
        // The two showOpenVipView overloads differ only in the callback type, so passing a literal
        // null as the callback does not compile because the call is ambiguous.
        checkInit();

        Runnable r = new VipOpenStateRunnable(activity, url, callback);
        sApiHandler.post(r);
    }

    /**
     * 供玩家开通VIP特权
     *
     * @param activity
     * @param url
     * @param callback
     */
    @Deprecated
    public static void showOpenVipView(final Activity activity, final String url, final SkynetCallBack callback) {
        checkInit();

        Runnable r = new ShowOpenVipTask(activity, url, callback);
        sApiHandler.post(r);
    }

    /**
     * VIP特权开通的结果回调。
     */
    @Deprecated
    public interface VipOpenStateCallback {
        /** 成功开通VIP特权 **/
        public void onSucceeded(String privilegeName);

        /** 没有开通VIP特权 **/
        public void onFailed(String reason);

        /**
         * 开通VIP会员的返回code
         *
         * @param code   返回码
         * @param result 结果
         */
        public void onFinished(int code, String result);
    }

    /**
     * @param activity
     */
    @Deprecated
    public static void showNetworkConnectDialog(final Activity activity) {
        checkInit();

        // The dialog task is queued behind earlier api work rather than shown at once.
        Runnable r = new ShowVipConnNetDialogTask(activity);
        sApiHandler.post(r);
    }

    /**
     * 获取VIP特权信息
     */
    @Deprecated
    public static void getVipFunctionOfPrivilege(final SkynetCallBack skynetCallBack) {
        checkInit();

        // The VIP privilege queries share one shape: checkInit(), then a task that holds only the
        // callback.
        Runnable r = new GetVipFunctionOfPrivilegeTask(skynetCallBack);
        sApiHandler.post(r);
    }

    /**
     * 获取VIP升级所需条件数据
     */
    @Deprecated
    public static void getVipPurchaseOfPrivilege(final SkynetCallBack skynetCallBack) {
        checkInit();

        Runnable r = new GetVipPurchaseOfPrivilegeTask(skynetCallBack);
        sApiHandler.post(r);
    }

    /**
     * 显示公告弹窗
     */
    @Deprecated
    public static void showNoticeDialog(final Activity activity, final CallBack skynetCallBack) {
        checkInit();

        // Both the activity and the callback go to the task, which runs on the api thread.
        Runnable r = new ShowNoticeDialogTask(activity, skynetCallBack);
        sApiHandler.post(r);
    }

    /**
     * 获取每日礼包
     */
    @Deprecated
    public static void getEverydayGiven(final SkynetCallBack skynetCallBack) {
        // getEverydayGiven, getUpgradeGiven and getOpenGiven post without checkInit(), so
        // initialize() must have run first.
        Runnable r = new GetEverydayGivenTask(skynetCallBack);
        sApiHandler.post(r);
    }

    /**
     * 获取升级礼包
     */
    @Deprecated
    public static void getUpgradeGiven(final SkynetCallBack skynetCallBack) {
        Runnable r = new GetUpgradeGivenTask(skynetCallBack);
        sApiHandler.post(r);
    }

    /**
     * 获取开通礼包
     */
    @Deprecated
    public static void getOpenGiven(final SkynetCallBack skynetCallBack) {
        Runnable r = new GetOpenGivenTask(skynetCallBack);
        sApiHandler.post(r);
    }

    /**
     * This is the value that purchaseVip's moth argument refers to.
     */
    public static final int PURCHASE_VIP_TYPE_MOTH = 1;

    /**
     * 查询积分墙等互动活动点
     *
     * @param activityId 活动点ID
     * @param cb         回调
     */

    public static void getActivityRewards(final String activityId, final SkynetCallBack cb) {
        // This posts without checkInit(), so initialize() must have run first.
        Runnable r = new GetActivityRewardsTask(activityId, cb);
        sApiHandler.post(r);
    }

    /**
     * 获取计费点
     *
     * @param cb
     * @see #getMultiChargePointConfig(Map, SkynetCallBack)
     */
    public static void getChargePointConfig(final Map<String, String> prams, final SkynetCallBack cb) {
        checkInit();
        // The string-valued map is passed to the task unchanged. getMultiChargePointConfig is the
        // variant that accepts Object values.
        Runnable r = new GetChargePointConfigInfosTask(prams, cb);
        sApiHandler.post(r);
    }

    /**
     * 获取活动列表
     *
     * @param type 显示类型
     * @param cb
     */
    public static void getActivityList(final int type, final SkynetCallBack cb) {
        // This posts without checkInit(), so initialize() must have run first. getActivityListV2
        // below has the same precondition.
        Runnable r = new GetActivityListTask(type, cb);
        sApiHandler.post(r);
    }

    /**
     * 获取活动列表
     *
     * @param type 1:获取单个活动 0:获取所有活动
     * @param cb
     */
    public static void getActivityListV2(final int type, final SkynetCallBack cb) {
        Runnable r = new GetActivityListV2Task(type, cb);
        sApiHandler.post(r);
    }

    /**
     * 跳转到对应的排行榜页面
     *
     * @param identifier 排行榜标识
     */
    public static void showLeaderboard(final Activity activity, final String identifier, final OnCallBack cb) {
        // checkInit() still requires initialize() here, even though the work then goes to the main
        // handler and not the api thread.
        checkInit();
        Runnable r = new ShowLeaderboardRunnable(cb, activity, identifier);
        // This posts to the main handler rather than the api thread. The leaderboard plugin is
        // therefore called on the UI thread.
        sMainHandler.post(r);
    }

    /**
     * 下载游戏, 网络不可用时在主线程提示
     */
    public static void download(final Activity mActivity, final String packageName, final String url,
                                final String gameName, final String version) {
        checkInit();
        // The network check runs on the caller's thread. With no network, the error toast is
        // shown on the main thread and no download is queued.
        if (!DeviceUtil.isNetworkAvailable(mActivity)) {
            sMainHandler.post(new ToastNetworkErrorRunnable(mActivity));
        } else {
            // Note the argument order: gameName comes before packageName, and version before url.
            Runnable r = new DownloadGameRunnable(mActivity, gameName, packageName, version, url);
            sApiHandler.post(r);
        }
    }

    /**
     * 邀请好友
     */
    public static void inviteFriend(final Activity mActivity, final SkynetFriendRank friend, final String content,
                                    final InviteFriendListener inviteListener) {
        checkInit();
        // The listener, the friend entry, the activity and the content are captured in the task.
        Runnable r = new InviteFriendRunnable(inviteListener, friend, mActivity, content);
        sApiHandler.post(r);
    }

    /**
     * 获取邀请消息模板
     */
    public static void getInviteMsgTemplate(final String phone, final String friendName,
                                            final InviteMsgTemplateListener templateListener) {
        checkInit();
        // The phone number and the friend's name are passed unchanged to the template task.
        Runnable r = new InviteMsgTemplateRunnable(phone, friendName, templateListener);
        sApiHandler.post(r);
    }

    /**
     * 获取好友排行榜
     */
    public static void getFriendLeaderboard(final String identifier, final int pageNow, final int pageSize,
                                            final FriendLearderboardListener leaderboardListener) {
        checkInit();
        // pageNow and pageSize are passed through unchanged, and no range check happens at this
        // level.
        Runnable r = new FriendLeaderboardRunnable(leaderboardListener, identifier, pageNow, pageSize);
        sApiHandler.post(r);
    }

    /**
     * 获取好友排行榜
     */
    public static void getFriendLeaderboard(final String identifier, final int pageNow, final int pageSize,
                                            final boolean isIgnoreHandLogin,
                                            final FriendLearderboardListener leaderboardListener) {
        checkInit();
        // This variant adds isIgnoreHandLogin and otherwise takes the same arguments as the
        // overload above.
        Runnable r = new FriendLeaderboardIgnoreLoginRunnable(leaderboardListener, identifier, pageNow, pageSize, isIgnoreHandLogin);
        sApiHandler.post(r);
    }

    /**
     * 刷新好友排行榜
     */
    public static void refreshFriendLeaderboard(final String identifier, final int pageNow, final int pageSize,
                                                final FriendLearderboardListener leaderboardListener) {
        checkInit();
        // Refreshing uses its own runnable but takes the same arguments as getFriendLeaderboard.
        Runnable r = new FriendLeaderboardRefreshRunnable(leaderboardListener, identifier, pageNow, pageSize);
        sApiHandler.post(r);
    }

    /**
     * 这个接口会弹出绑定手机界面
     *
     * @param activity       显示dialog的Activity
     * @param skynetCallBack 回调接口
     */
    @Deprecated
    public static void showBindPhoneView(final Activity activity, final boolean forceBind, final CallBack skynetCallBack) {
        checkInit();

        // forceBind and the callback go to the task, which runs on the api thread.
        Runnable r = new ShowBindPhoneTask(activity, forceBind, skynetCallBack);
        sApiHandler.post(r);
    }

    /**
     * 获取游戏参数
     *
     * @param type           配置类型
     * @param mParam         参数
     * @param skynetCallBack 回调
     */
    public static void getGameConfig(final int type, final Map<String, String> mParam, final SkynetCallBack skynetCallBack) {
        // initialize() must have run.
        Runnable runnable = new GetGameConfigTask(type, mParam, skynetCallBack);
        sApiHandler.post(runnable);
    }

    /**
     * 事件上报
     *
     * @param actionId 事件ID
     * @param dataMap  上报的数据
     */
    public static void onActionReportEvent(final Integer actionId, final Map<String, Object> dataMap) {
        // This is forwarded synchronously to CalbeDexAPI on the caller's thread, with no init
        // check and no api thread involved.
        CalbeDexAPI.onActionReportEvent(actionId, dataMap);
    }

    /**
     * 错误日志上报接口
     *
     * @param exceptionMessage 错误日志message
     */
    public static void onErrorReportEvent(final String exceptionMessage) {
        // Null and empty messages are dropped before anything is posted. For example, "" returns
        // at once, while a single space is posted.
        if (exceptionMessage == null || "".equals(exceptionMessage)) {
            return;
        }
        Runnable r = new ErrorReportTask(exceptionMessage);
        // This posts without checkInit(), so initialize() must have run before any non-empty
        // report.
        sApiHandler.post(r);
    }

    @Deprecated
    public static void showAGSDKNotice(Activity activity, int noticeShowType, String noticeBoardId,
                                       HashMap<String, Object> extras) {
    }

    @Deprecated
    public static void hideAGSDKScrollNotice(Activity activity) {
    }

    /**
     * Application 创建时调用
     */
    public static void onApplicationCreate(final Context context) {

        //amigo平台
        invoke("com.dornero.android.amigo.Amigo", "onApplicationCreate", new Class[]{Context.class}, new Object[]{context});
        //wandoujia
        invoke("com.dornero.android.wandoujia.WanDouJia", "onApplicationCreate", new Class[]{Context.class}, new Object[]{context});
        //魅族
        invoke("com.dornero.android.meizu.Meizu", "onApplicationCreate", new Class[]{Context.class}, new Object[]{context});

        // Ixlavik is only started in the main process. The channel hooks above run in every process
        // of the app.
        if (isAppMainProcess(context)) {
            invoke("com.ixlavik.android.Ixlavik", "onApplicationCreate", new Class[]{Context.class}, new Object[]{context});
        }
    }

    /**
     * 豌豆荚SDK Attach接口
     */
    public static void attachBaseContext(Context context) {

        //wandoujia
        invoke("com.dornero.android.wandoujia.WanDouJia", "attachBaseContext", new Class[]{Context.class}, new Object[]{context});

    }

    // 找不到当前进程信息时视为主进程
    private static boolean isAppMainProcess(Context context) {
        // Example: in a process named "pkg:remote" whose application process name is "pkg", the
        // matching entry gives false; in the process named "pkg" it gives true.
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                // The running process name is compared with the application's declared process
                // name. Only an exact match counts as the main process.
                return info.processName.equals(context.getApplicationInfo().processName);
            }
        }
        return true;
    }

    public static void onActivityCreate(Activity activity) {
        Log.d(TAG, "onCreate");
        // Each class is tried in turn. invoke() skips any that is absent, so this list can name
        // classes that a given build does not include.
        invoke("com.dornero.android.uc.UC", "onCreate", new Class[]{Activity.class}, new Object[]{activity});
        invoke("com.dornero.android.msdk.Msdk", "onCreate", new Class[]{Activity.class}, new Object[]{activity});
        invoke("com.dornero.android.baidu.dk.Duoku", "onCreate", new Class[]{Activity.class}, new Object[]{activity});
        invoke("com.dornero.android.xiaomi.Xiaomi", "onCreate", new Class[]{Activity.class}, new Object[]{activity});
        invoke("com.dornero.android.ffnn.Ftnn", "onCreate", new Class[]{Activity.class}, new Object[]{activity});
        invoke("com.dornero.android.anzhi.AnZhi", "onCreate", new Class[]{Activity.class}, new Object[]{activity});
        invoke("com.dornero.android.lenovo.Lenovo", "onCreate", new Class[]{Activity.class}, new Object[]{activity});
        invoke("com.dornero.android.oppo.Oppo", "onCreate", new Class[]{Activity.class}, new Object[]{activity});
    }

    /**
     * 反射调用渠道插件方法, 非静态方法时创建实例; 未集成的渠道忽略
     */
    private static void invoke(String className, String method, Class<?>[] cls, Object[] args) {
        // getMethod finds only public methods, including inherited ones, whose parameter types
        // match exactly.
        try {
            Class<?> c = Class.forName(className);
            Method target = c.getMethod(method, cls);
            // For an instance method, a new object is created with the no-argument constructor on
            // every call, so no instance state carries over between calls made through this path.
            // For a static method the receiver is null. Every Exception is swallowed, including a
            // missing class or method; Errors are not caught.
            target.invoke(!Modifier.isStatic(target.getModifiers()) ? c.newInstance() : null, args);
        } catch (Exception e) {
        }
    }

    public static void onStart(Activity activity) {
    }

    public static void onNewIntent(Intent intent) {
        // Only the Msdk class receives new intents; onActivityNewIntent below does nothing.
        invoke("com.dornero.android.msdk.Msdk", "onNewIntent", new Class[]{Intent.class}, new Object[]{intent});
    }

    public static void onActivityRestart(Activity activity) {
    }

    public static void onActivityNewIntent(Intent intent) {
    }

    public static void onActivityStop(Activity activity) {
        // Only the Msdk class is told about the stop.
        invoke("com.dornero.android.msdk.Msdk", "onStop", new Class[]{Activity.class}, new Object[]{activity});
    }

    @Deprecated
    public static void onActivityDestroy(Activity activity) {
        Log.i(TAG, "onActivityDestroy");
        // The hook forwards only to Msdk, and it runs whether or not the SDK was initialized.
        invoke("com.dornero.android.msdk.Msdk", "onDestroy", new Class[]{Activity.class}, new Object[]{activity});
    }

    public static void onResume(final Activity activity) {
        Log.i(TAG, "onResume:" + activity);
        // The three channel hooks run before the plugin task, on the caller's thread, in this
        // fixed order.
        invoke("com.dornero.android.baidu.dk.Duoku", "onResume", new Class[]{Activity.class}, new Object[]{activity});
        invoke("com.dornero.android.msdk.Msdk", "onResume", new Class[]{Activity.class}, new Object[]{activity});
        invoke("com.dornero.android.oppo.Oppo", "onResume", new Class[]{Activity.class}, new Object[]{activity});
        Runnable r = new ResumeTask(activity);
        // The channel lifecycle hooks above always run. The game and payment plugins hear about
        // resume only after init has completed; earlier resumes are not replayed.
        if (sHasInitializingDone) {
            sApiHandler.post(r);
        }
    }

    public static void onPause(final Activity activity) {
        Log.i(TAG, "onPause:" + activity);
        invoke("com.dornero.android.baidu.dk.Duoku", "onPause", new Class[]{Activity.class}, new Object[]{activity});
        invoke("com.dornero.android.msdk.Msdk", "onPause", new Class[]{Activity.class}, new Object[]{activity});
        invoke("com.dornero.android.oppo.Oppo", "onPause", new Class[]{Activity.class}, new Object[]{activity});
        Runnable r = new PauseTask(activity);
        // This mirrors onResume: a pause that happens before init completes is dropped, not
        // queued.
        if (sHasInitializingDone) {
            sApiHandler.post(r);
        }
    }

    /**
     * 开通vip
     *
     * @param activity
     * @param moth                       购买类型, 参见 PURCHASE_VIP_TYPE_MOTH
     * @param purchase_product_icallback 回调
     */
    @Deprecated
    public static void purchaseVip(final Activity activity, final int moth,
                                   final PurchaseVipCallback purchase_product_icallback) {
        // This is the same test as checkInit(), written inline. It checks only that initialize()
        // was called, not that it has finished.
        if (sApiHandler == null) {
            throw new IllegalStateException(
                    "please invoke Skynet.initialize() first");
        }

        Runnable r = new PurchaseVipTask(activity, moth, purchase_product_icallback);
        sApiHandler.post(r);
    }

    /**
     * 是否支持指定product用短信付费
     *
     * @param productIdentifier
     */
    public static void isSupportSms(final String productIdentifier, final SkynetCallBack callback) {
        if (sApiHandler == null) {
            throw new IllegalStateException(
                    "please invoke Skynet.initialize() first");
        }

        // The identifier and the callback are captured in the task, and the SMS check runs on the
        // api thread.
        Runnable r = new IsSupportSmsTask(productIdentifier, callback);
        sApiHandler.post(r);
    }

    /**
     * 是否拥有指定product
     *
     * @param pid               玩家ID
     * @param productIdentifier
     */
    public static void isOwnProudct(final String pid, final String productIdentifier, final SkynetCallBack callback) {
        if (sApiHandler == null) {
            throw new IllegalStateException(
                    "please invoke Skynet.initialize() first");
        }

        // The player id and the product identifier go to the task in that order.
        Runnable r = new IsOwnProductTask(pid, productIdentifier, callback);
        sApiHandler.post(r);
    }

    /**
     * 通用结果回调
     */
    public static abstract class SkynetCallBack {
        public abstract void onSucceeded(String result);

        public abstract void onFailed(String result);
    }

    /**
     * 获取版本更新相关信息
     */
    public static void versionUpdateCheck(final Map<String, Object> prams, final SkynetCallBack cb) {
        // There is no init check.
        Runnable r = new VersionUpdateCheckTask(prams, cb);

        sApiHandler.post(r);
    }

    /**
     * 更新接口
     */
    public static void updateVersion(final Map<String, Object> extras, final SkynetCallBack skynetCallBack) {
        // This posts without checkInit(), so initialize() must have run first.
        Runnable r = new UpdateVersionTask(extras, skynetCallBack);
        sApiHandler.post(r);
    }

    /**
     * 获取预估支付信息
     */
    public static void getPredictPayment(Map<String, Object> extras, final SkynetCallBack skynetCallBack) {
        ((LedouPaymentInterface) PluginManager.getDefault(null).findPlugin("pay_ledou")).getPredictPayment(new PredictPaymentResultHandler(skynetCallBack));
    }

    /**
     * 获取指定商品的预估支付信息
     */
    public static void getPredictPayment(String productIdentifier, Map<String, Object> extras, final SkynetCallBack skynetCallBack) {
        ((LedouPaymentInterface) PluginManager.getDefault(null).findPlugin("pay_ledou")).getPredictPayment(productIdentifier, new ProductPredictPaymentResultHandler(skynetCallBack));
    }

    /**
     * 支持多个参数获取计费点
     *
     * @param cb
     */
    public static void getMultiChargePointConfig(final Map<String, Object> prams, final SkynetCallBack cb) {
        checkInit();
        // The Object-valued map lets callers pass non-string parameters that getChargePointConfig
        // cannot take.
        Runnable r = new GetMultiChargePointConfigTask(prams, cb);
        sApiHandler.post(r);
    }

    /**
     * 按指定支付方式购买商品
     *
     * @param purchaseCallback
     */
    public static void purchaseProduct(final Activity context, final String identifier, final int methodId, float discount,
                                       final PurchaseCallback purchaseCallback) {
        // PurchaseWithMethodResultHandler wraps only the callback, unlike the other
        // purchaseProduct overload, whose handler also receives the identifier.
        final PluginResultHandler payResultHand = new PurchaseWithMethodResultHandler(purchaseCallback);
        LedouPaymentInterface ledouPaymentInterface =
                (LedouPaymentInterface) PluginManager.getDefault(null).findPlugin("pay_ledou");
        // methodId and discount are forwarded unchanged, and the call is made on the caller's
        // thread.
        ledouPaymentInterface.purchaseProduct(context, identifier, methodId, discount, payResultHand);
    }

    public static void isAvailablePayment(final Activity context, final int id, final SkynetCallBack skynetCallBack) {
        LedouPaymentInterface ledouPaymentInterface =
                (LedouPaymentInterface) PluginManager.getDefault(null).findPlugin("pay_ledou");
        // This is a synchronous plugin call. Its result reaches the game through
        // AvailablePaymentResultHandler.
        ledouPaymentInterface.isAvailablePayment(context, id, new AvailablePaymentResultHandler(skynetCallBack));
    }


    /**
     * 进入论坛
     */
    public static void enterForumSdam(final Context ctx) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }
        // The context is captured in the task, and the forum is entered from the api thread.
        Runnable r = new EnterForumTask(ctx);
        sApiHandler.post(r);
    }

    /**
     * 周边查询
     *
     * @param param 参数
     * @param cb    callback
     */
    public static void searchNearby(final Map<String, Object> param, final IdsSingleCallback cb) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }
        // The result arrives through IdsSingleCallback as one raw string. geoData below works the
        // same way.
        Runnable r = new SearchNearbyTask(param, cb);
        sApiHandler.post(r);
    }


    /**
     * 获取 geo data
     *
     * @param param 参数
     * @param cb    callback
     */
    public static void geoData(final Map<String, Object> param, final IdsSingleCallback cb) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }
        Runnable r = new GeoDataTask(param, cb);
        sApiHandler.post(r);
    }

    /**
     * 获取支付信息
     *
     * @param apk            当前的Activity
     * @param skynetCallback callback
     */
    public static void getPayInfo(final Activity apk, final SkynetCallBack skynetCallback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }
        // Both the activity and the callback go to GetPayInfoTask.
        Runnable r = new GetPayInfoTask(apk, skynetCallback);
        sApiHandler.post(r);

    }

    /**
     * 支付协议查询接口
     *
     * @param id 支付方法id
     * @param cb
     */
    public static void thirdpayAgreementQuery(final int id, final SkynetCallBack cb) {
        // The four agreement calls that follow all share this shape: an inline initialize() check,
        // then a task holding the payment method id, any extra fields and the callback.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }
        Runnable r = new ThirdpayAgreementQueryTask(id, cb);
        sApiHandler.post(r);
    }

    /**
     * 支付协议签约接口
     *
     * @param id        支付方法id
     * @param mobile    手机号
     * @param alipay_id 支付宝账号
     * @param cb
     */
    public static void thirdpayAgreementSign(final int id, final String mobile, final String alipay_id, final SkynetCallBack cb) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }
        Runnable r = new ThirdpayAgreementSignTask(id, mobile, alipay_id, cb);
        sApiHandler.post(r);
    }

    /**
     * 支付协议确认接口
     *
     * @param id     支付方法id
     * @param ack_no 短信校验码
     * @param cb
     */
    public static void thirdpaySignAckVerify(final int id, final String ack_no, final SkynetCallBack cb) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }
        Runnable r = new ThirdpaySignAckVerifyTask(id, ack_no, cb);
        sApiHandler.post(r);
    }

    /**
     * 支付协议解约接口
     *
     * @param id 支付方法id
     * @param cb
     */
    public static void thirdpayAgreementunsign(final int id, final SkynetCallBack cb) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }
        Runnable r = new ThirdpayAgreementUnsignTask(id, cb);
        sApiHandler.post(r);
    }

    /**
     * 设置MSDK唤醒监听
     *
     * @param listener
     */
    public static void setMsdkWakeupListener(final MsdkWakeupListener listener) {
        // The game's listener is wrapped in the MSDK plugin's own listener type. It is handed over
        // by reflection, so builds without Msdk do nothing.
        // listener must be non-null; it is dereferenced when a wakeup arrives, not when it is
        // registered.
        Object wakeupListenerForMsdk = new MsdkWakeupListenerAdapter(listener);
        // getMethod matches the declared parameter type exactly, so the target method must take
        // MSDKPluginApi.WakeupListener and not the adapter's own class.
        invoke("com.dornero.android.msdk.Msdk", "setMsdkWakeupListener",
                new Class[]{MSDKPluginApi.WakeupListener.class}, new Object[]{wakeupListenerForMsdk});
    }

    /**
     * msdk登录状态检测
     *
     * @param listener
     */
    public static void checkMsdkLogin(final MsdkLoginCheckListener listener) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }
        // Only the listener is captured, and the login check runs on the api thread.
        Runnable r = new CheckMsdkLoginTask(listener);
        sApiHandler.post(r);

    }

    /**
     * 获取微信账号信息
     *
     * @param cb
     */
    public static void getWXUserInfo(final IdsSingleCallback cb) {
        // This posts without checkInit(), so initialize() must have run first.
        Runnable r = new GetWXUserInfoTask(cb);
        sApiHandler.post(r);

    }

    /**
     * 创建订单
     */
    public static void createOrder(final Activity activity, final int method_id, final String product_id, final String remark, final Map<String, Object> pram, final String server_id, final float disCount, final PluginResultHandler cb) {
        // All eight arguments go to the task, including the raw PluginResultHandler. Unlike the
        // purchase methods, which wrap game callbacks, this one takes a plugin-level handler
        // straight from the caller.
        Runnable r = new CreateOrderTask(activity, method_id, product_id, remark, pram, server_id, disCount, cb);

        sApiHandler.post(r);

    }

    public interface MsdkWakeupListener {
        void onWakeup(int resultCode, Map<String, Object> payload);
    }

    public interface MsdkLoginCheckListener {
        /**
         * These are three terminal outcomes, and only onError carries a code and a message.
         */
        void onCancel();

        void onComplete();

        void onError(int code, String message);
    }

    @Deprecated
    public interface PurchaseVipCallback {
        /**
         * Failure carries a message, and success carries nothing.
         */
        void onPurchaseFailed(String message);

        void onPurchaseSucceeded();
    }

    public interface FriendLearderboardListener {
        void onLeaderboardListGotCancel();

        void onLeaderboardListGotFail(String message);

        /**
         * On success the friend list and the caller's own entry arrive as separate arguments.
         */
        void onLeaderboardListGotSuccess(List<SkynetFriendRank> friends, SkynetFriendRank self);
    }

    public interface InviteFriendListener {
        void onInviteFriendFail(String message);

        void onInviteFriendSuccess();
    }

    public interface InviteMsgTemplateListener {
        void onInviteMsgTemplateGotFail(String message);

        void onInviteMsgTemplateGotSuccess(String template);
    }

    /**
     * Results arrive as one raw string, and parsing it is left to the caller.
     */
    public interface IdsSingleCallback {
        void onCallback(String result);
    }
}
