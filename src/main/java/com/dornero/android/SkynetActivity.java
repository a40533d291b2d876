/*
 * Static entry points that forward operations-activity requests to the plugin registered as
 * "activity_h5" and translate its replies into this package's callback types. The requests cover
 * activity info, gift-bag push config, activity lists, game-event reports, user info and showing
 * activity views. Most methods first call Skynet.checkInit() and then post the work to
 * Skynet.sApiHandler, so the plugin is looked up and invoked later on that handler's thread, after
 * the public method has returned. getActiveInfo and getGiftBagPushConfig skip both steps and call
 * the plugin on the caller's thread. For the Skynet.SkynetCallBack methods, an OK status goes to
 * onSucceeded and any other status goes to onFailed with the result's message. The plugin is
 * looked up afresh on every call, and the class keeps no state between calls.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ActivityV3Interface;
import com.s1.lib.utils.LogUtil;

import java.util.Map;

/**
 * 运营活动
 * 
 */
public class SkynetActivity {

    /**
     * Log tag; only the callback wrapper in the private showActivityView overload logs with it.
     */
    private static final String TAG = "SkynetActivity";

    /**
     * Single-string reply used by getActiveInfo and by the Activity overload of postUserInfo; both
     * hand it a string whatever the plugin's status, so the callback alone cannot tell success
     * from failure.
     */
    public interface SkynetH5Callback {
        public void onCallback(String info);
    }

    /**
     * Calls the plugin directly on the caller's thread, without checkInit or the API handler, and
     * hands back only the "msg" field of the result's data; cb is invoked without a null check.
     */
    public static void getActiveInfo(String identy, Map<String, Object> extraInfo, final SkynetH5Callback cb) {
        ActivityV3Interface activityV3 = (ActivityV3Interface) PluginManager.getDefault(null)
                .findPlugin("activity_h5");
        activityV3.getActiveInfo(identy, extraInfo, new PluginResultHandler() {

            @Override
            public void onHandlePluginResult(PluginResult result) {
                cb.onCallback(result.getData().optString("msg"));
            }
        });
    }

    /**
     * Like getActiveInfo, this runs on the caller's thread. On OK it sends the whole data object
     * as its toString() text, while the other SkynetCallBack methods here send the result message.
     * On any other status the message goes to onFailed.
     */
    public static void getGiftBagPushConfig(Map<String, Object> extraInfo, final Skynet.SkynetCallBack cb) {
        ActivityV3Interface activityV3 = (ActivityV3Interface) PluginManager.getDefault(null)
                .findPlugin("activity_h5");
        activityV3.getGiftBagPushConfig(extraInfo, new PluginResultHandler() {

            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() == PluginResult.Status.OK) {
                    if (cb != null) {
                        cb.onSucceeded(result.getData().toString());
                    }
                } else {
                    if (cb != null) {
                        cb.onFailed(result.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Deprecated overload that also passes wishTicketNumber. It adapts the plugin's
     * ActivityV3Callback events to ActivityResultCallback one to one, except that onFailed drops
     * the numeric code and forwards only the message.
     */
    @Deprecated
    public static void showActivityView(final Activity activity, final int activityId,final int wishTicketNumber, final ActivityResultCallback cb) {
        Skynet.checkInit();
        // The plugin lookup and the showActivityView call happen inside the posted Runnable, so
        // this method returns before the view is requested and every callback arrives later,
        // whenever the plugin fires it.
        Skynet.sApiHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivityV3Interface activityV3 = (ActivityV3Interface) PluginManager.getDefault(null)
                        .findPlugin("activity_h5");
                activityV3.showActivityView(activity, activityId, wishTicketNumber,
                        new ActivityV3Interface.ActivityV3Callback() {

                            @Override
                            public void onExit() {
                                if (cb != null) {
                                    cb.onExit();
                                }
                            }

                            @Override
                            public void onPayMoney(String payInfos) {
                                if (cb != null) {
                                    cb.onPay(payInfos);
                                }
                            }

                            @Override
                            public void onPutAwards(String awardsInfos) {
                                if (cb != null) {
                                    cb.onAwards(awardsInfos);
                                }
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                if (cb != null) {
                                    cb.onFail(msg);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Same adapter as the overload above, without the wish-ticket count; the plugin receives only
     * the activity and its id.
     */
    @Deprecated
    public static void showActivityView(final Activity activity, final int activityId, final ActivityResultCallback cb) {
        Skynet.checkInit();
        Skynet.sApiHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivityV3Interface activityV3 = (ActivityV3Interface) PluginManager.getDefault(null)
                        .findPlugin("activity_h5");
                activityV3.showActivityView(activity, activityId, new ActivityV3Interface.ActivityV3Callback() {

                    @Override
                    public void onPutAwards(String awardsInfo) {
                        if (cb != null) {
                            cb.onAwards(awardsInfo);
                        }
                    }

                    @Override
                    public void onPayMoney(String payInfos) {
                        if (cb != null) {
                            cb.onPay(payInfos);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (cb != null) {
                            cb.onFail(msg);
                        }
                    }

                    @Override
                    public void onExit() {
                        if (cb != null) {
                            cb.onExit();
                        }
                    }
                });
            }
        });
    }

    /**
     * Deprecated; identical to showActivityViewV3 except that it sends version 2 to the plugin.
     */
    @Deprecated
    public static void showActivityViewV2(final Activity activity, final int activityId,
            final Map<String, Object> extra, final ActivityH5Callback cb) {
        Skynet.checkInit();
        showActivityView(activity, activityId, extra, cb, 2);
    }

    /**
     * Shows the activity view through the plugin's version-3 path; the private overload below does
     * the work.
     */
    public static void showActivityViewV3(final Activity activity, final int activityId,
            final Map<String, Object> extra, final ActivityH5Callback cb) {
        Skynet.checkInit();
        showActivityView(activity, activityId, extra, cb, 3);
    }

    /**
     * Shared by V2 and V3, with version passed through unchanged as the plugin's last argument.
     * The plugin gets a wrapper rather than cb itself, so a null cb is tolerated and every event
     * is logged whether or not cb is set.
     */
    private static void showActivityView(final Activity activity, final int activityId,
            final Map<String, Object> extra, final ActivityH5Callback cb, final int version) {
        Skynet.checkInit();
        Skynet.sApiHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivityV3Interface activityV3 = (ActivityV3Interface) PluginManager.getDefault(null)
                        .findPlugin("activity_h5");
                activityV3.showActivityView(activity, activityId, extra,
                        new ActivityH5Callback() {

                            // Each event is forwarded with all its arguments. For example,
                            // onFailed keeps customEventId and code, unlike the deprecated
                            // adapters, which pass on only the message.
                            @Override
                            public void onPutAwards(String awardsInfos) {
                                if (cb != null) {
                                    cb.onPutAwards(awardsInfos);
                                }
                                LogUtil.i(TAG, "showActivityView onPutAwards");
                            }

                            @Override
                            public void onPayMoney(String payInfos) {
                                if (cb != null) {
                                    cb.onPayMoney(payInfos);
                                }
                                LogUtil.i(TAG, "showActivityView onPayMoney");
                            }

                            @Override
                            public void onFailed(String customEventId, int code, String msg) {
                                if (cb != null) {
                                    cb.onFailed(customEventId, code, msg);
                                }
                                LogUtil.i(TAG, "showActivityView onFailed");
                            }

                            @Override
                            public void returnToGame(String customEventId, int type) {
                                if (cb != null) {
                                    cb.returnToGame(customEventId, type);
                                }
                                LogUtil.i(TAG, "showActivityView returnToGame");
                            }
                        }, version);
            }
        });
    }

    /**
     * Queues a request for the activity list; on OK status onSucceeded receives the result's
     * message, not its data.
     */
    public static void getActivityList(final Map<String,String> extras,final Skynet.SkynetCallBack cb) {
        Skynet.checkInit();
        Skynet.sApiHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivityV3Interface activityV3 = (ActivityV3Interface) PluginManager.getDefault(null)
                        .findPlugin("activity_h5");
                activityV3.getActivityList(extras,new PluginResultHandler() {

                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        if (result.getStatus() == PluginResult.Status.OK) {
                            if (cb != null) {
                                cb.onSucceeded(result.getMessage());
                            }
                        } else {
                            if (cb != null) {
                                cb.onFailed(result.getMessage());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Reports a named game event with string parameters; replies reach cb through the same status
     * mapping as getActivityList.
     */
    public static void reportUserGameData(final String eventName, final Map<String,String> params,final Skynet.SkynetCallBack cb) {
        Skynet.checkInit();
        Skynet.sApiHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivityV3Interface activityV3 = (ActivityV3Interface) PluginManager.getDefault(null)
                        .findPlugin("activity_h5");
                activityV3.reportUserGameData(eventName, params,new PluginResultHandler() {

                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        if (result.getStatus() == PluginResult.Status.OK) {
                            if (cb != null) {
                                cb.onSucceeded(result.getMessage());
                            }
                        } else {
                            if (cb != null) {
                                cb.onFailed(result.getMessage());
                            }
                        }
                    }
                });
            }
        });
    }
    
    /**
     * Fetches user info for one activity, passing extra through untouched; replies use the same
     * status mapping as getActivityList.
     */
    public static void getUserInfo(final int activityId,final Map<String, Object> extra,final Skynet.SkynetCallBack cb) {
        Skynet.checkInit();
        Skynet.sApiHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivityV3Interface activityV3 = (ActivityV3Interface) PluginManager.getDefault(null)
                        .findPlugin("activity_h5");
                activityV3.getUserInfo(activityId,extra,new PluginResultHandler() {

                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        if (result.getStatus() == PluginResult.Status.OK) {
                            if (cb != null) {
                                cb.onSucceeded(result.getMessage());
                            }
                        } else {
                            if (cb != null) {
                                cb.onFailed(result.getMessage());
                            }
                        }
                    }
                });
            }
        });
    }
    
    /**
     * Deprecated counterpart of postUserInfoV2 with the same arguments; on this side the only
     * difference is which plugin method receives the call.
     */
    @Deprecated
    public static void postUserInfo(final int activityId,final Map<String, Object> extra,final Skynet.SkynetCallBack cb) {
        Skynet.checkInit();
        Skynet.sApiHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivityV3Interface activityV3 = (ActivityV3Interface) PluginManager.getDefault(null)
                        .findPlugin("activity_h5");
                activityV3.postUserInfo(activityId,extra,new PluginResultHandler() {

                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        if (result.getStatus() == PluginResult.Status.OK) {
                            if (cb != null) {
                                cb.onSucceeded(result.getMessage());
                            }
                        } else {
                            if (cb != null) {
                                cb.onFailed(result.getMessage());
                            }
                        }
                    }
                });
            }
        });
    }
    
    
    /**
     * Posts user info for an activity; an OK status goes to onSucceeded with the message, and
     * anything else goes to onFailed.
     */
    public static void postUserInfoV2(final int activityId,final Map<String, Object> extra,final Skynet.SkynetCallBack cb) {
        Skynet.checkInit();
        Skynet.sApiHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivityV3Interface activityV3 = (ActivityV3Interface) PluginManager.getDefault(null)
                        .findPlugin("activity_h5");
                activityV3.postUserInfoV2(activityId,extra,new PluginResultHandler() {

                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        if (result.getStatus() == PluginResult.Status.OK) {
                            if (cb != null) {
                                cb.onSucceeded(result.getMessage());
                            }
                        } else {
                            if (cb != null) {
                                cb.onFailed(result.getMessage());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Overload that also hands an Activity to the plugin. It replies through SkynetH5Callback with
     * the result message whatever the status, and cb is called without a null check.
     */
    public static void postUserInfo(final Activity act,final int activeId,final Map<String,Object> extra,final SkynetH5Callback cb) {
        Skynet.checkInit();
        Skynet.sApiHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivityV3Interface activityV3 = (ActivityV3Interface) PluginManager.getDefault(null)
                        .findPlugin("activity_h5");
                activityV3.postUserInfo(act,activeId,extra,new PluginResultHandler() {

                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        cb.onCallback(result.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Callback for the deprecated showActivityView overloads, which route the plugin's award,
     * payment, failure and exit events to onAwards, onPay, onFail and onExit.
     */
    public interface ActivityResultCallback {
        void onAwards(String info);
        void onPay(String info);
        void onFail(String response);
        void onExit();
    }

    /**
     * Local subtype of the plugin's ActivityH5Callback, so callers of the V2 and V3 methods can
     * name the callback through this class; it adds no methods.
     */
    public interface ActivityH5Callback extends ActivityV3Interface.ActivityH5Callback{
    }

}
