/*
 * Stands in for the other companies' apps on the device (WeChat, QQ, Weibo, 360, Renren) and for the person who uses
 * them, for the login and share stand-ins of this folder and com.dornero.android.msdk.Msdk: whether WeChat or QQ is
 * installed (the package manager's answer), the person's id on each network (one a device and network, made from the
 * device's ANDROID_ID), and the authorization the person gives this game on a network: an access token, made at the
 * first request and kept until it is cleared. A login through a network trades the person's id for a token of the
 * platform account bound to it, from the stand-in's token endpoints (account/device_token, the identifier being
 * "<network>:<id>").
 */
package standin.plugins;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.s1.lib.internal.Http;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

public final class SocialApps {

    public static final String WEIXIN_PACKAGE = "com.tencent.mm";

    private static final String PREFS = "standin_social_apps";
    /** Signed by the game (secure base URL), without a player's token: what the device token request is. */
    private static final int SIGNED_BY_GAME = 4352;

    private SocialApps() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The person's id on the network: the same on this device each time. */
    public static String userId(Context context, String network) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((network + "/" + device).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public static boolean isAuthorized(Context context, String network) {
        return context.getSharedPreferences(PREFS, 0).contains(network);
    }

    /** The access token the person gave the game on the network; the person gives one now when none is kept. */
    public static synchronized String accessToken(Context context, String network) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
        String token = prefs.getString(network, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(network, token).commit();
        }
        return token;
    }

    public static synchronized void forget(Context context, String network) {
        context.getSharedPreferences(PREFS, 0).edit().remove(network).commit();
    }

    /** The network's token parameters as the platform's social calls take them. */
    public static HashMap<String, Object> snsToken(Context context, String network) {
        HashMap<String, Object> token = new HashMap<String, Object>();
        token.put("access_token", accessToken(context, network));
        token.put("uid", userId(context, network));
        return token;
    }

    /** Logs in the platform account of the person on the network: OK with {token_key, token_secret}, else ERROR. */
    public static void platformLogin(Context context, String network, final PluginResultHandler handler) {
        accessToken(context, network);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("device_identifier", network + ":" + userId(context, network));
        Http.request("POST", "account/device_token", params, SIGNED_BY_GAME, null, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject json = new JSONObject((String) result);
                    HashMap<String, Object> token = new HashMap<String, Object>();
                    token.put("token_key", json.getString("token_key"));
                    token.put("token_secret", json.getString("token_secret"));
                    handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, token));
                } catch (Exception e) {
                    handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, String.valueOf(e)));
                }
            }

            @Override
            public void onError(ServerError error) {
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
            }
        });
    }
}
