/*
 * Stands in for the social networks' login plugins of the SDK (Weibo "user_sina", QQ "user_qq", 360 "user_qihoo",
 * Renren "user_renren"), each over the network's own SDK and app. A login is the person's authorization on the network
 * (SocialApps) traded for a token of the platform account bound to the person's id there; the SNS token that the "sns"
 * plugin posts with is that authorization's access token and id, until it is cleared.
 */
package standin.plugins;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.LoginAbstract;

public abstract class SnsLoginPlugin extends LoginAbstract {

    private final String network;

    protected SnsLoginPlugin(String network) {
        this.network = network;
    }

    @Override
    protected void onInitialize(Context appContext) {
    }

    /** OK with the platform's {token_key, token_secret}, else ERROR. */
    @Override
    public void login(Activity activity, String extraInfo, PluginResultHandler callback) {
        SocialApps.platformLogin(getApplicationContext(), network, callback);
    }

    /** OK with {access_token, uid} of the person's authorization on the network. */
    @Override
    public void getSnsToken(Activity activity, String extraInfo, PluginResultHandler callback) {
        callback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, SocialApps.snsToken(getApplicationContext(), network)));
    }

    @Override
    public void clearSnsToken() {
        SocialApps.forget(getApplicationContext(), network);
    }

    /** "user_sina". */
    public static final class Weibo extends SnsLoginPlugin {
        public Weibo() {
            super("weibo");
        }
    }

    /** "user_qq". */
    public static final class QQ extends SnsLoginPlugin {
        public QQ() {
            super("qq");
        }
    }

    /** "user_qihoo", the login way 32. */
    public static final class Qihoo extends SnsLoginPlugin {
        public Qihoo() {
            super("qihoo");
        }
    }

    /** "user_renren". */
    public static final class Renren extends SnsLoginPlugin {
        public Renren() {
            super("renren");
        }
    }
}
