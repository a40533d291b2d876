/*
 * Stands in for the SDK's WeChat plugin ("weixin"), over the WeChat SDK and app. WeChat must be installed (the package
 * manager knows com.tencent.mm); then it takes each share that is complete for its message type and keeps it
 * (shares()), to the timeline (1) or a chat (2); red package shares are counted. The game's own message (its name as
 * text) is the share of the calls that name no message, and the ground of those that give only some of its fields. The login info and the user info are the person's WeChat authorization
 * (SocialApps): the first is given on request, the second is there once the person has authorized the game.
 */
package standin.plugins;

import android.content.Context;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.WeixinAbstract;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WeixinPlugin extends WeixinAbstract {

    private static final String NETWORK = "weixin";

    private final List<Map<String, Object>> shares = new CopyOnWriteArrayList<Map<String, Object>>();

    @Override
    protected void onInitialize(Context appContext) {
    }

    /** The shares WeChat took, oldest first: the message's fields and "to" (1 timeline, 2 chat). */
    public List<Map<String, Object>> shares() {
        return new ArrayList<Map<String, Object>>(shares);
    }

    private static void answer(PluginResultHandler callback, PluginResult.Status status, Object message) {
        if (callback != null) {
            callback.onHandlePluginResult(new PluginResult(status, message));
        }
    }

    @Override
    public boolean isWXAppInstalled() {
        return SocialApps.isInstalled(getApplicationContext(), SocialApps.WEIXIN_PACKAGE);
    }

    @Override
    public boolean isWeixinTimelineSupported() {
        return isWXAppInstalled();
    }

    /** What is missing from the message for its type, or null. */
    private static String incomplete(Map<String, Object> data) {
        Object type = data.get(KEY_MSG_TYPE);
        if (type == null) {
            return null;
        }
        int t = ((Number) type).intValue();
        if (t == MSG_TYPE_TEXT && isEmpty(data.get(KEY_MSG_TEXT)) || t == MSG_TYPE_WEB_URL && isEmpty(data.get(KEY_MSG_WEB_URL))) {
            return "the message has no " + (t == MSG_TYPE_TEXT ? "text" : "link");
        }
        if (t == MSG_TYPE_IMAGE && !(data.get(KEY_MSG_IMAGE_BYTE) instanceof byte[] && ((byte[]) data.get(KEY_MSG_IMAGE_BYTE)).length > 0)) {
            return "the message has no image";
        }
        return t >= MSG_TYPE_TEXT && t <= MSG_TYPE_APP_DATA ? null : "unknown message type " + t;
    }

    private static boolean isEmpty(Object text) {
        return text == null || text.toString().isEmpty();
    }

    /** WeChat takes the message to the timeline or a chat. */
    private void share(Object to, Map<String, Object> data, PluginResultHandler callback) {
        String missing = incomplete(data);
        if (!isWXAppInstalled()) {
            answer(callback, PluginResult.Status.ERROR, "WeChat is not installed");
        } else if (!(to instanceof Integer) || (Integer) to != TYPE_SHARE_TIMELINE && (Integer) to != TYPE_SHARE_SESSION) {
            answer(callback, PluginResult.Status.ERROR, "no share target " + to);
        } else if (missing != null) {
            answer(callback, PluginResult.Status.ERROR, missing);
        } else {
            Map<String, Object> share = new HashMap<String, Object>(data);
            share.put("to", to);
            shares.add(share);
            answer(callback, PluginResult.Status.OK, null);
        }
    }

    /** The game's own message: its name as text. */
    private Map<String, Object> gameMessage() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put(KEY_MSG_TYPE, MSG_TYPE_TEXT);
        data.put(KEY_MSG_TEXT, getApplicationContext().getApplicationInfo().loadLabel(getApplicationContext().getPackageManager()).toString());
        return data;
    }

    @Override
    public void sendWeixinMessage(PluginResultHandler callback) {
        share(TYPE_SHARE_SESSION, gameMessage(), callback);
    }

    @Override
    public void sendWeixinMessage(HashMap<String, Object> data, PluginResultHandler callback) {
        share(data.get(KEY_SHARE_TYPE), data, callback);
    }

    /** The game's message with the data's fields; with "is_weixin_authorize" true the person also authorizes the game. */
    @Override
    public void sendWeixinMessage(int timelineOrSession, Map<String, Object> data, PluginResultHandler callback) {
        Map<String, Object> message = gameMessage();
        if (data != null) {
            message.putAll(data);
        }
        if (Boolean.TRUE.equals(message.get("is_weixin_authorize")) && isWXAppInstalled()) {
            SocialApps.accessToken(getApplicationContext(), NETWORK);
        }
        share(timelineOrSession, message, callback);
    }

    /** A message of the game's template (its type named), with the data as the template's values. */
    @Override
    public void sendWeixinMessage(int timelineOrSession, String templateType, Map<String, Object> data, PluginResultHandler callback) {
        if (isEmpty(templateType)) {
            answer(callback, PluginResult.Status.ERROR, "no template type");
            return;
        }
        Map<String, Object> message = gameMessage();
        if (data != null) {
            message.putAll(data);
        }
        message.put("template", templateType);
        share(timelineOrSession, message, callback);
    }

    @Override
    public void sendWXRedPackageMessage(int timelineOrSession, int bagNum, PluginResultHandler callback) {
        if (bagNum < 1) {
            answer(callback, PluginResult.Status.ERROR, "no red packages in the message: " + bagNum);
            return;
        }
        Map<String, Object> message = gameMessage();
        message.put("red_packages", bagNum);
        share(timelineOrSession, message, callback);
    }

    /** OK with the number of red package shares WeChat took. */
    @Override
    public void getWeixinShareCount(PluginResultHandler callback) {
        int count = 0;
        for (Map<String, Object> share : shares) {
            count += share.containsKey("red_packages") ? 1 : 0;
        }
        answer(callback, PluginResult.Status.OK, count);
    }

    /** OK with {openid, access_token} of the person's WeChat authorization, given now if it was not. */
    @Override
    public void getWeixinLoginAccessToken(PluginResultHandler callback) {
        if (!isWXAppInstalled()) {
            answer(callback, PluginResult.Status.ERROR, "WeChat is not installed");
            return;
        }
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("openid", SocialApps.userId(getApplicationContext(), NETWORK));
        info.put("access_token", SocialApps.accessToken(getApplicationContext(), NETWORK));
        answer(callback, PluginResult.Status.OK, new JSONObject(info));
    }

    /** OK with {openid} of the person who authorized the game on WeChat. */
    @Override
    public void getWXUserInfo(PluginResultHandler callback) {
        if (!isWXAppInstalled() || !SocialApps.isAuthorized(getApplicationContext(), NETWORK)) {
            answer(callback, PluginResult.Status.ERROR, isWXAppInstalled() ? "not authorized on WeChat" : "WeChat is not installed");
            return;
        }
        answer(callback, PluginResult.Status.OK, "{\"openid\":\"" + SocialApps.userId(getApplicationContext(), NETWORK) + "\"}");
    }
}
