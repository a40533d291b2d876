/*
 * Stands in for the SDK's H5 activity plugin ("activity_h5"): the operator activities that are web pages, at the
 * platform's activity service (standin.ServiceEndpoints, h5/*): which of them are open, their list and gift bags, the
 * player's data in each and the game data the player reports. An activity's screen is a dialog with its page in a
 * WebView; the page's buttons call the "skynet" bridge (Bridge): claim the awards (once, at the service), buy what the
 * activity sells (the game is told what to pay), back to the game.
 */
package standin.plugins;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.s1.lib.internal.Http;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ActivityV3Interface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class H5ActivityPlugin extends Plugin implements ActivityV3Interface {

    /** What an activity's screen tells the game, whichever callback the game gave. */
    private interface Screen {
        void awards(String awards);

        void pay(String payment);

        void failed(int code, String message);

        void exit();
    }

    /** The page's "skynet" object: its buttons call these. */
    public final class Bridge {
        final JSONObject activity;
        final Dialog dialog;
        final Screen screen;

        Bridge(JSONObject activity, Dialog dialog, Screen screen) {
            this.activity = activity;
            this.dialog = dialog;
            this.screen = screen;
        }

        /** The activity's awards, from the service: once a player. */
        @JavascriptInterface
        public void claim() {
            ServiceCall.send("POST", "h5/claim", params("activity_id", activity.optInt("id")), new ServiceCall(null) {
                @Override
                void ok(String text) {
                    screen.awards(text);
                }

                @Override
                public void onError(ServerError error) {
                    screen.failed(error.err_code, error.toString());
                }
            });
        }

        /** The game is told to pay for what the activity sells: {activity_id, identifier, amount}. */
        @JavascriptInterface
        public void pay() {
            post(new Runnable() {
                @Override
                public void run() {
                    JSONObject price = activity.optJSONObject("price");
                    try {
                        if (price == null) {
                            screen.failed(400, "activity " + activity.optInt("id") + " sells nothing");
                        } else {
                            screen.pay(new JSONObject(price.toString()).put("activity_id", activity.optInt("id")).toString());
                        }
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }

        @JavascriptInterface
        public void back() {
            post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    screen.exit();
                }
            });
        }
    }

    @Override
    protected void onInitialize(Context appContext) {
    }

    private static Map<String, Object> params(String name, Object value) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(name, value);
        return params;
    }

    private static Map<String, Object> params(String name, Object value, Map<String, ?> more) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (more != null) {
            params.putAll(more);
        }
        params.put(name, value);
        return params;
    }

    /** Shows the activity's page when it is open (the query is the page's), else the screen fails at once. */
    private void show(final Activity activity, final int activityId, final Map<String, Object> query, final Screen screen) {
        ServiceCall.send("GET", "h5/list", null, new ServiceCall(null) {
            @Override
            void ok(String text) throws Exception {
                JSONArray list = new JSONArray(text);
                for (int i = 0; i < list.length(); i++) {
                    if (list.getJSONObject(i).getInt("id") == activityId) {
                        open(activity, list.getJSONObject(i), query, screen);
                        return;
                    }
                }
                screen.failed(404, "no open activity " + activityId);
            }

            @Override
            public void onError(ServerError error) {
                screen.failed(error.err_code, error.toString());
            }
        });
    }

    private void open(Activity activity, JSONObject info, Map<String, Object> query, final Screen screen) {
        Uri.Builder page = Uri.parse(Http.RequestBuilder.buildUrl("h5/page", 0)).buildUpon();
        for (Map.Entry<String, Object> q : query.entrySet()) {
            page.appendQueryParameter(q.getKey(), String.valueOf(q.getValue()));
        }
        Dialog dialog = new Dialog(activity);
        WebView web = new WebView(activity);
        web.getSettings().setJavaScriptEnabled(true);
        web.addJavascriptInterface(new Bridge(info, dialog, screen), "skynet");
        dialog.setContentView(web);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                screen.exit();
            }
        });
        dialog.show();
        web.loadUrl(page.appendQueryParameter("id", info.optString("id")).build().toString());
    }

    private void show(Activity activity, int activityId, Map<String, Object> query, final ActivityV3Callback callback) {
        show(activity, activityId, query, new Screen() {
            public void awards(String awards) {
                callback.onPutAwards(awards);
            }

            public void pay(String payment) {
                callback.onPayMoney(payment);
            }

            public void failed(int code, String message) {
                callback.onFailed(code, message);
            }

            public void exit() {
                callback.onExit();
            }
        });
    }

    /** The activity's page (the extras and the version in its query); failures name the activity, the close too. */
    @Override
    public void showActivityView(Activity activity, final int activityId, Map<String, Object> extra,
            final ActivityH5Callback callback, int appId) {
        final String tag = String.valueOf(activityId);
        show(activity, activityId, params("v", appId, extra), new Screen() {
            public void awards(String awards) {
                callback.onPutAwards(awards);
            }

            public void pay(String payment) {
                callback.onPayMoney(payment);
            }

            public void failed(int code, String message) {
                callback.onFailed(tag, code, message);
            }

            public void exit() {
                callback.returnToGame(tag, 0);
            }
        });
    }

    @Override
    public void showActivityViewV2(Activity activity, int activityId, Map<String, Object> map, ActivityH5Callback callback) {
        showActivityView(activity, activityId, map, callback, 2);
    }

    /** The page, with the player's wish tickets in its query. */
    @Override
    public void showActivityView(Activity activity, int activityId, int heartCount, ActivityV3Callback callback) {
        show(activity, activityId, params("tickets", heartCount), callback);
    }

    @Override
    public void showActivityView(Activity activity, int activityId, ActivityV3Callback callback) {
        show(activity, activityId, new HashMap<String, Object>(), callback);
    }

    /** OK with {msg: those of the ids, comma-separated, that are open}. */
    @Override
    public void getActiveInfo(String activityIds, Map<String, Object> params, PluginResultHandler prh) {
        ServiceCall.send("GET", "h5/active_info", params("ids", activityIds, params), new ServiceCall(prh));
    }

    @Override
    public void getGiftBagPushConfig(Map<String, Object> params, PluginResultHandler prh) {
        ServiceCall.send("GET", "h5/gift_bags", params, new ServiceCall(prh));
    }

    /** OK with the open activities, a JSON array. */
    @Override
    public void getActivityList(Map<String, String> params, PluginResultHandler prh) {
        ServiceCall.send("GET", "h5/list", params, new ServiceCall(prh));
    }

    /** OK with {type, count}: how many reports of the type the player made. */
    @Override
    public void reportUserGameData(String reportType, Map<String, String> params, PluginResultHandler prh) {
        ServiceCall.send("POST", "h5/report", params("type", reportType, params), new ServiceCall(prh));
    }

    /** OK with the player's data in the activity (gameId: the activity's id). */
    @Override
    public void getUserInfo(int activityId, Map<String, Object> where, PluginResultHandler prh) {
        ServiceCall.send("GET", "h5/user_info", params("activity_id", activityId, where), new ServiceCall(prh));
    }

    /** The fields are added to the player's data in the activity; OK with the data. */
    @Override
    public void postUserInfo(int activityId, Map<String, Object> updated, PluginResultHandler prh) {
        ServiceCall.send("POST", "h5/user_info", params("activity_id", activityId, updated), new ServiceCall(prh));
    }

    @Override
    public void postUserInfo(Activity activity, int activityId, Map<String, Object> updated, PluginResultHandler prh) {
        postUserInfo(activityId, updated, prh);
    }

    @Override
    public void postUserInfoV2(int activityId, Map<String, Object> updated, PluginResultHandler prh) {
        postUserInfo(activityId, updated, prh);
    }

    /** Not called in this build. */
    @Override
    public void queryUserGameData(List<String> activityCodes, PluginResultHandler prh) {
        prh.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "not supported"));
    }

    /** Not called in this build. */
    @Override
    public void getActivityExtraInfo(int activityId, Map<String, Object> params, PluginResultHandler prh) {
        prh.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "not supported"));
    }
}
