/*
 * Exercises Skynet's social calls end to end. Each test calls the facade, waits for the game-side
 * callback to land in got, then checks what the plugins recorded or which requests reached the
 * server that UserTestEnv starts. The callback factories turn each kind of answer into one plain
 * string, and answer() returns only the first string a call adds. The weixin app counts as absent
 * until installWeixin registers its package, so tests that need it call that first.
 */
package com.dornero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dornero.android.user.frame.UserPlugin;
import com.dornero.android.user.frame.UserTestEnv;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StubServer;
import standin.plugins.QQSharePlugin;
import standin.plugins.SocialApps;
import standin.plugins.WeixinPlugin;
import support.TestEnv;

/**
 * The social plugins through Skynet: WeChat and QQ shares, the logins through MSDK, SNS posts; against the
 * stand-ins of the other companies' apps (WeChat installed or not) and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialPluginsTest {

    /** What reached the game's callbacks. */
    static final List<String> got = new CopyOnWriteArrayList<String>();

    private Activity activity;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = UserTestEnv.start(activity);
        got.clear();
    }

    @After
    public void tearDown() throws Exception {
        UserTestEnv.stop();
    }

    /** The first answer the call gets. */
    static String answer(Runnable call) throws Exception {
        // Takes the size first, so entries left by earlier calls are not taken for this call's
        // answer; any later entries from the same call are ignored.
        int n = got.size();
        call.run();
        TestEnv.idleUntil(() -> got.size() > n, 5000);
        return got.get(n);
    }

    static void await(Callable<Boolean> condition) throws Exception {
        TestEnv.idleUntil(condition, 5000);
    }

    /**
     * Success becomes "ok" and failure "failed " plus the reason, so one string per call is enough
     * to compare.
     */
    static Skynet.CallBack callBack() {
        return new Skynet.CallBack() {
            public void onSucceeded() {
                got.add("ok");
            }

            public void onFailed(String result) {
                got.add("failed " + result);
            }
        };
    }

    static Skynet.SkynetCallBack skynetCallBack() {
        return new Skynet.SkynetCallBack() {
            public void onSucceeded(String result) {
                got.add(result);
            }

            public void onFailed(String result) {
                got.add("failed " + result);
            }
        };
    }

    static Skynet.ILoginListener loginListener() {
        return new Skynet.ILoginListener() {
            public void onComplete(Object user) {
                // The user object is expected to be a string, the JSON the tests parse.
                got.add((String) user);
            }

            public void onCancel() {
                got.add("cancel");
            }

            public void onError(int code, String message) {
                got.add(code + " " + message);
            }
        };
    }

    private void installWeixin() {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = SocialApps.WEIXIN_PACKAGE;
        weixin.applicationInfo = new ApplicationInfo();
        weixin.applicationInfo.packageName = weixin.packageName;
        // Registers the package with the shadow package manager, so installation checks made
        // through it see the app from here on.
        shadowOf(activity.getPackageManager()).installPackage(weixin);
    }

    private static Skynet.WeixinMessage weixinMessage(int type, int to, String text) {
        Skynet.WeixinMessage message = new Skynet.WeixinMessage();
        message.msgType = type;
        message.msgShareType = to;
        message.fieldText = text;
        return message;
    }

    /**
     * WeChat is seen once it is installed; then it takes a share of every sendWeixinMessage form and red packages
     * (counted), and gives the login info and the user info of the person who authorized the game.
     */
    @Test
    public void weixinTakesCompleteSharesOnceInstalled() throws Exception {
        Skynet.WeixinMessage text = weixinMessage(Skynet.WeixinMessage.TYPE_TEXT, Skynet.TYPE_SHARE_TIMELINE, "hello");
        assertFalse(Skynet.isWXAppInstalled());
        assertFalse(Skynet.isWeixinTimelineSupported());
        installWeixin();
        assertTrue(Skynet.isWXAppInstalled());
        // Both checks flip only because of the install; nothing else changed in between.
        assertTrue(Skynet.isWeixinTimelineSupported());

        WeixinPlugin weixin = (WeixinPlugin) PluginManager.getDefault(null).findPlugin("weixin");
        assertEquals("ok", answer(() -> Skynet.sendWeixinMessage(text, callBack())));
        Skynet.WeixinMessage image = weixinMessage(Skynet.WeixinMessage.TYPE_IMAGE, Skynet.TYPE_SHARE_SESSION, null);
        image.image = new byte[] { 1, 2, 3 };
        // These two forms take no callback, so the test waits on the plugin's share list instead
        // of got.
        Skynet.sendWeixinMessage(image);
        Skynet.sendWeixinMessage(Skynet.TYPE_SHARE_TIMELINE);
        await(() -> weixin.shares().size() == 3);
        Skynet.WeixinMessage module = weixinMessage(-1, Skynet.TYPE_SHARE_SESSION, null);
        module.isUserDefaultModule = true;
        module.isAuthorize = true;
        assertEquals("ok", answer(() -> Skynet.sendWeixinMessage(module, callBack())));
        Map<String, Object> extra = Collections.singletonMap("score", (Object) 5200);
        assertEquals("ok", answer(() -> Skynet.sendWeixinMessage(Skynet.TYPE_SHARE_SESSION, "challenge", extra, callBack())));
        // The Runnable form gives no result string; the callback adds its own entry.
        assertEquals("template got", answer(() -> Skynet.sendWeixinMessage(() -> got.add("template got"))));
        assertEquals("ok", answer(() -> Skynet.sendWXRedPackageMessage(Skynet.TYPE_SHARE_TIMELINE, 3, callBack())));
        // "1" is the single red package sent just before, which the plugin counted.
        assertEquals("1", answer(() -> Skynet.getWXRedPackageShareCount(skynetCallBack())));

        List<Map<String, Object>> shares = weixin.shares();
        // Seven shares in call order: text, image, timeline-only, default module, template,
        // Runnable form and red package.
        assertEquals(7, shares.size());
        // assertEquals on arrays compares references, so this holds only if the share keeps the
        // very array that was sent.
        assertEquals(image.image, shares.get(1).get("imageBYTE"));
        // The template share at index 4 carries the template name, the score from the extra map
        // and the share target.
        assertEquals("challenge 5200 2", shares.get(4).get("template") + " " + shares.get(4).get("score") + " " + shares.get(4).get("to"));
        JSONObject login = new JSONObject(answer(() -> Skynet.getWXLoginInfo(null, skynetCallBack())));
        assertEquals(SocialApps.userId(activity, "weixin"), login.getString("openid"));
        assertFalse(login.getString("access_token").isEmpty());
        // got::add serves as the callback, so the raw user-info JSON is the answer.
        assertEquals(login.getString("openid"), new JSONObject(answer(() -> Skynet.getWXUserInfo(got::add))).getString("openid"));
    }

    /** QQ takes the share. */
    @Test
    public void qqTakesACompleteShare() throws Exception {
        QQSharePlugin qq = (QQSharePlugin) PluginManager.getDefault(null).findPlugin("user_tencent");
        // The plugin may keep shares from earlier tests, so the new one is read at this index.
        int before = qq.shares().size();
        Skynet.QQShareMessage share = new Skynet.QQShareMessage();
        share.msgType = Skynet.QQShareMessage.SHARE_TO_QQ_TYPE_DEFAULT;
        share.msgTitle = "Sky Lantern";
        share.msgTargetUrl = "https://dl.gamehost.example/skylantern.apk";
        Skynet.sendQQShareMessage(activity, share);
        await(() -> qq.shares().size() == before + 1);
        assertEquals("Sky Lantern", qq.shares().get(before).get("title"));
    }

    /**
     * snsLogin through MSDK: WeChat (0) and QQ (1) log in the person's account on each, quick login (2) the last one
     * again; checkMsdkLogin tells whether one is logged in, until logout; WeChat or QQ waking the game reaches the
     * listener.
     */
    @Test
    public void snsLoginGoesThroughMsdkUntilLogout() throws Exception {
        installWeixin();
        // Type 0 logs in through weixin and LOGIN_TYPE_QQ through QQ; their user ids must differ.
        String weixin = new JSONObject(answer(() -> Skynet.snsLogin(activity, 0, null, loginListener()))).getString("user_id");
        String qq = new JSONObject(answer(() -> Skynet.snsLogin(activity, Skynet.LOGIN_TYPE_QQ, null, loginListener()))).getString("user_id");
        assertNotEquals(weixin, qq);
        // The second login's token, at index 1, is now Skynet's access token.
        assertEquals(UserPlugin.getInstance().getUserHelper().getTokenAt(1), SkynetCache.get().getAccessToken());
        // The second device_token request identifies the QQ login by "qq:" plus that app's user
        // id.
        assertEquals("qq:" + SocialApps.userId(activity, "qq"), server.received("account/device_token").get(1).param("device_identifier"));
        // Quick login (type 2) repeats the last login, QQ, and so gives back the same user.
        assertEquals(qq, new JSONObject(answer(() -> Skynet.snsLogin(activity, 2, null, loginListener()))).getString("user_id"));
        Skynet.MsdkLoginCheckListener check = new Skynet.MsdkLoginCheckListener() {
            public void onCancel() {
                got.add("cancel");
            }

            public void onComplete() {
                got.add("logged in");
            }

            public void onError(int code, String message) {
                got.add(code + " " + message);
            }
        };
        assertEquals("logged in", answer(() -> Skynet.checkMsdkLogin(check)));
        Skynet.logout(activity);
        // After logout the check reports an error, turned into "code message".
        assertEquals("1 check failed", answer(() -> Skynet.checkMsdkLogin(check)));

        Skynet.setMsdkWakeupListener((type, data) -> got.add("wakeup " + type + " " + data.get("message")));
        int n = got.size();
        Skynet.onNewIntent(new Intent().putExtra("platform", "weixin").putExtra("message", "gift"));
        Skynet.onNewIntent(new Intent().putExtra("message", "not a wakeup"));
        // Only the intent that names a platform reaches the wakeup listener; the other adds
        // nothing.
        assertEquals(Collections.singletonList("wakeup 0 gift"), got.subList(n, got.size()));
    }

    /**
     * postSnsMsg posts to Sina and QQ with the network's token, Renren is not supported; clearSnsToken, or a token the
     * platform refuses, asks anew. A photo goes at about 480 px.
     */
    @Test
    public void snsMessagesArePostedWithTheNetworksToken() throws Exception {
        Skynet.PostSnsCallback callback = new Skynet.PostSnsCallback() {
            public void onPostSnsSuccess() {
                got.add("posted");
            }

            public void onPostSnsFailed(String message) {
                got.add("failed " + message);
            }
        };
        assertEquals("posted", answer(() -> Skynet.postSnsMsg(activity, Skynet.POST_SNS_SINA_WEIBO, "a lantern", null, callback)));
        assertEquals("posted", answer(() -> Skynet.postSnsMsg(activity, Skynet.POST_SNS_TENCENT, "a lantern", null,
                new String[] { "tag" }, new String[] { "sky" }, callback)));
        // The unsupported network fails before any request, so the server sees only three posts in
        // the list read below.
        assertEquals("failed not supported", answer(() -> Skynet.postSnsMsg(activity, Skynet.POST_SNS_RENREN, "a lantern", null, callback)));
        Skynet.clearSnsToken(Skynet.POST_SNS_SINA_WEIBO);
        assertEquals("posted", answer(() -> Skynet.postSnsMsg(activity, Skynet.POST_SNS_SINA_WEIBO, "again", null, callback)));

        List<StubServer.Request> posts = server.received("sns/token_send");
        assertEquals("1 3 1", posts.get(0).param("sns_type") + " " + posts.get(1).param("sns_type") + " " + posts.get(2).param("sns_type"));
        assertEquals(SocialApps.userId(activity, "weibo"), posts.get(0).param("uid"));
        assertEquals("sky", posts.get(1).param("tag"));
        // First and third posts both go to weibo; the token changed because clearSnsToken made the
        // plugin fetch a new one.
        assertNotEquals(posts.get(0).param("access_token"), posts.get(2).param("access_token"));

        // a token the platform does not take (error 2001): cleared and sent again, the game hears only of that
        ((Plugin) PluginManager.getDefault(null).findPlugin("user_sina")).getApplicationContext()
                .getSharedPreferences("standin_social_apps", 0).edit().putString("weibo", "").commit();
        assertEquals("posted", answer(() -> Skynet.postSnsMsg(activity, Skynet.POST_SNS_SINA_WEIBO, "expired", null, callback)));

        // a large square photo goes downsampled (1200 / 480: every second pixel)
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        assertEquals("posted", answer(() -> Skynet.postSnsMsg(activity, Skynet.POST_SNS_TENCENT, "photo", photo.toByteArray(), callback)));
        posts = server.received("sns/token_send");
        // The photo travels in the body of the last post.
        byte[] sent = posts.get(posts.size() - 1).body;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the dimensions are decoded, with no pixels allocated.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(sent, 0, sent.length, bounds);
        assertEquals(600, bounds.outWidth);
    }
}
