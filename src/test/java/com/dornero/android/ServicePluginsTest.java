/*
 * Robolectric tests that drive Skynet and SkynetActivity calls and check the text their listeners
 * add to got, using helpers shared from SocialPluginsTest. answer runs a call and gives back what
 * it answered, await polls a condition, and callBack and skynetCallBack build listeners that
 * record their results. setUp builds an activity, starts UserTestEnv, clears got and logs in a
 * guest whose user_id later shows in URLs and rankings; tearDown stops the environment. Calls that
 * open a dialog go through dialog, which waits for the latest AlertDialog and then resets the
 * record of dialogs, so each call gets its own dialog.
 */
package com.dornero.android;

import static com.dornero.android.SocialPluginsTest.answer;
import static com.dornero.android.SocialPluginsTest.await;
import static com.dornero.android.SocialPluginsTest.callBack;
import static com.dornero.android.SocialPluginsTest.got;
import static com.dornero.android.SocialPluginsTest.skynetCallBack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.dornero.android.user.frame.UserTestEnv;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StubServer;
import standin.plugins.H5ActivityPlugin;
import support.TestEnv;

/**
 * The jobs of the platform's player services through Skynet and SkynetActivity (VIP, friends, H5 activities, places,
 * forum, downloads) for a guest player, against the stand-in plugins and server; and the pause and exit past the
 * channel plugins.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicePluginsTest {

    private Activity activity;
    private StubServer server;
    /** The guest player's id. */
    private String player;
    private List<SkynetFriendRank> friends;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = UserTestEnv.start(activity);
        got.clear();
        player = new JSONObject(answer(() -> Skynet.guestLogin(activity, null, SocialPluginsTest.loginListener()))).getString("user_id");
        // Cleared after the login, so the first dialog a test awaits is one the test opened.
        ShadowAlertDialog.reset();
    }

    @After
    public void tearDown() throws Exception {
        UserTestEnv.stop();
    }

    private static AlertDialog dialog(Runnable call) throws Exception {
        call.run();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Without this reset, the next dialog call would return this same dialog at once instead
        // of waiting for a new one.
        ShadowAlertDialog.reset();
        return dialog;
    }

    /** The first answer to a click of the dialog's button. */
    private static String click(AlertDialog dialog, int button) throws Exception {
        // The button click is the call, so the listener wired to the dialog supplies the answer.
        return answer(() -> dialog.getButton(button).performClick());
    }

    /** The VIP state, privileges and givens of a level 0 player; the VIP offer, phone binding and network dialogs; unpaid purchases. */
    @Test
    public void vipCallsAnswerFromTheVipService() throws Exception {
        // A level 0 guest is not a VIP, so isVip is false.
        assertEquals("vip false", answer(() -> Skynet.getVipInfo(new Skynet.OnVipUserInfo() {
            public void onSucceeded(boolean isVip, VipUserInfo info) {
                got.add("vip " + isVip);
            }

            public void onFailed() {
                got.add("failed");
            }
        })));
        assertEquals(2, new JSONArray(answer(() -> Skynet.getVipFunctionOfPrivilege(skynetCallBack()))).length());
        JSONObject purchase = new JSONObject(answer(() -> Skynet.getVipPurchaseOfPrivilege(skynetCallBack())));
        assertEquals("201", purchase.getJSONArray("privileges").getJSONObject(0).getString("id"));
        Skynet.OnUsePrivilegeListener use = new Skynet.OnUsePrivilegeListener() {
            public void onSucceeded(String id) {
                got.add("used " + id);
            }

            public void onFailed(String id) {
                got.add("not used " + id);
            }
        };
        // Using privilege 101 succeeds, while the lookup below lists 102 first.
        assertEquals("used 101", answer(() -> Skynet.useVipPrivilege("101", use)));
        assertEquals("102", new JSONArray(answer(() -> Skynet.getAllPrivilege(skynetCallBack()))).getJSONObject(0).getString("id"));
        assertEquals("[{\"name\":\"tickets\",\"count\":5}]", answer(() -> Skynet.getEverydayGiven(skynetCallBack())));
        // The upgrade and open gifts and the VIP purchase all fail with ERROR for this unpaid
        // guest.
        assertEquals("failed ERROR", answer(() -> Skynet.getUpgradeGiven(skynetCallBack())));
        assertEquals("failed ERROR", answer(() -> Skynet.getOpenGiven(skynetCallBack())));
        assertEquals("failed ERROR", answer(() -> Skynet.purchaseVip(activity, 1, new Skynet.PurchaseVipCallback() {
            public void onPurchaseFailed(String message) {
                got.add("failed " + message);
            }

            public void onPurchaseSucceeded() {
                got.add("paid");
            }
        })));

        AlertDialog offer = dialog(() -> Skynet.showOpenVipView(activity, "Become a VIP", new Skynet.VipOpenStateCallback() {
            public void onSucceeded(String privilegeName) {
                got.add("opened " + privilegeName);
            }

            public void onFailed(String reason) {
                got.add("failed " + reason);
            }

            public void onFinished(int code, String result) {
                got.add("finished " + code);
            }
        }));
        // Item 2 of the offer list ends the flow through onFinished with code 10, not through
        // success or failure.
        assertEquals("finished 10", answer(() -> shadowOf(offer).clickOnItem(2)));
        AlertDialog buy = dialog(() -> Skynet.showOpenVipView(activity, "VIP", skynetCallBack()));
        // Item 1 tries the purchase, which fails with ERROR like purchaseVip above.
        assertEquals("failed ERROR", answer(() -> shadowOf(buy).clickOnItem(1)));

        // The positive button must open the system's wireless settings.
        dialog(() -> Skynet.showNetworkConnectDialog(activity)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        AlertDialog bind = dialog(() -> Skynet.showBindPhoneView(activity, true, callBack()));
        ((EditText) shadowOf(bind).getView()).setText("12");
        // A too-short number is rejected, and the failure text names it.
        assertEquals("failed not a phone number: 12", click(bind, DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Formats each friend as nick:rank, then "me" and the player's own rank, and keeps the list in
     * friends for the invitation part.
     */
    private Skynet.FriendLearderboardListener leaderboard() {
        return new Skynet.FriendLearderboardListener() {
            public void onLeaderboardListGotCancel() {
                got.add("cancel");
            }

            public void onLeaderboardListGotFail(String message) {
                got.add("failed " + message);
            }

            public void onLeaderboardListGotSuccess(List<SkynetFriendRank> list, SkynetFriendRank self) {
                friends = list;
                StringBuilder ranks = new StringBuilder();
                for (SkynetFriendRank friend : list)
                    ranks.append(friend.nick_name).append(':').append(friend.rank).append(' ');
                got.add(ranks + "me " + self.rank);
            }
        };
    }

    /**
     * The friends' leaderboard (got, got past the login, refreshed) with the player's reported score, then the friends
     * to invite; the leaderboard screen, an invitation and its text.
     */
    @Test
    public void friendsLeaderboardsAndInvitations() throws Exception {
        // The guest appears in the ranking as "guest" followed by the user id.
        String me = "guest" + player;
        Skynet.reportContactsScore(4000, "sky_high");
        // Waiting for the report ensures the server holds the score before the ranking is read.
        await(() -> server.received("contact/report_score").size() == 1);
        // Page 1 of size 2 gives the top two, with the guest second.
        assertEquals("lantern_fan:1 " + me + ":2 me 2", answer(() -> Skynet.getFriendLeaderboard("sky_high", 1, 2, leaderboard())));
        // Page 2 of size 2, asked for with the true flag; friends without a score show rank 0.
        assertEquals("night_rider:3 sky_watcher:0 me 2", answer(() -> Skynet.getFriendLeaderboard("sky_high", 2, 2, true, leaderboard())));
        // One page of 5 returns all five friends; friends keeps this list, whose fifth entry,
        // kite_maker, is invited below.
        assertEquals("lantern_fan:1 " + me + ":2 night_rider:3 sky_watcher:0 kite_maker:0 me 2",
                answer(() -> Skynet.refreshFriendLeaderboard("sky_high", 1, 5, leaderboard())));
        Skynet.showLeaderboard(activity, "sky_high", null);
        // An empty call only waits for the screen showLeaderboard already opened, whose title is
        // the board id.
        assertEquals("sky_high", shadowOf(dialog(() -> { })).getTitle().toString());

        Skynet.InviteFriendListener invite = new Skynet.InviteFriendListener() {
            public void onInviteFriendFail(String message) {
                got.add("failed " + message);
            }

            public void onInviteFriendSuccess() {
                got.add("invited");
            }
        };
        SkynetFriendRank kite = friends.get(4);
        assertEquals("invited", answer(() -> Skynet.inviteFriend(activity, kite, "Come fly", invite)));
        String template = answer(() -> Skynet.getInviteMsgTemplate(kite.mobile, "Kite", new Skynet.InviteMsgTemplateListener() {
            public void onInviteMsgTemplateGotFail(String message) {
                got.add("failed " + message);
            }

            public void onInviteMsgTemplateGotSuccess(String text) {
                got.add(text);
            }
        }));
        // The template fills in the given name and ends with the friend's download_url.
        assertEquals("Hi Kite! I fly lanterns in Sky Lantern - come and beat my score: " + kite.download_url,
                new JSONObject(template).getString("template"));
    }

    private static SkynetActivity.ActivityH5Callback h5Callback() {
        return new SkynetActivity.ActivityH5Callback() {
            public void onFailed(String tag, int code, String msg) {
                got.add("failed " + tag + " " + code + " " + msg);
            }

            public void onPayMoney(String payment) {
                got.add("pay " + payment);
            }

            public void onPutAwards(String awards) {
                got.add("awards " + awards);
            }

            public void returnToGame(String data, int code) {
                got.add("back " + data + " " + code);
            }
        };
    }

    private static H5ActivityPlugin.Bridge bridge(Dialog dialog) {
        // The page's WebView is the first child of the dialog's content view, and the bridge is
        // its JavaScript interface named skynet.
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return (H5ActivityPlugin.Bridge) shadowOf(web).getJavascriptInterface("skynet");
    }

    private static String page(Dialog dialog) {
        return shadowOf((WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    /** SkynetActivity's calls: open activities, gift bags, reports, the player's activity data, and the pages. */
    @Test
    public void h5ActivitiesThroughSkynetActivity() throws Exception {
        // Of ids 1, 2 and 3 only 1 and 3 are open, which is why activity 2 fails with 404 below.
        assertEquals("1,3", answer(() -> SkynetActivity.getActiveInfo("1,2,3", null, got::add)));
        assertEquals(2, new JSONObject(answer(() -> SkynetActivity.getGiftBagPushConfig(null, skynetCallBack()))).getJSONArray("gift_bags").length());
        assertEquals(3, new JSONArray(answer(() -> SkynetActivity.getActivityList(null, skynetCallBack()))).getJSONObject(1).getInt("id"));
        Map<String, String> day = Collections.singletonMap("day", "1");
        assertEquals("{\"type\":\"sign_in\",\"count\":1}", answer(() -> SkynetActivity.reportUserGameData("sign_in", day, skynetCallBack())));
        // postUserInfoV2 and both postUserInfo overloads add to one stored map for activity 1,
        // which getUserInfo returns in the order the values were posted.
        assertEquals("{\"stage\":\"3\"}", answer(() -> SkynetActivity.postUserInfoV2(1, Collections.singletonMap("stage", "3"), skynetCallBack())));
        answer(() -> SkynetActivity.postUserInfo(1, Collections.singletonMap("lanterns", "7"), skynetCallBack()));
        answer(() -> SkynetActivity.postUserInfo(activity, 1, Collections.singletonMap("kites", "2"), got::add));
        assertEquals("{\"stage\":\"3\",\"lanterns\":\"7\",\"kites\":\"2\"}", answer(() -> SkynetActivity.getUserInfo(1, null, skynetCallBack())));

        Map<String, Object> extra = new HashMap<String, Object>(Collections.singletonMap("from", "menu"));
        SkynetActivity.showActivityViewV3(activity, 1, extra, h5Callback());
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        Uri url = Uri.parse(page(dialog));
        // The V3 view loads h5/page with the extra's "from", version 3 as v and the activity id.
        assertEquals("h5/page menu 3 1", url.getPath().substring(1) + " " + url.getQueryParameter("from") + " "
                + url.getQueryParameter("v") + " " + url.getQueryParameter("id"));
        H5ActivityPlugin.Bridge bridge = bridge(dialog);
        // Claiming through the bridge reaches onPutAwards with the award list.
        assertEquals("awards [{\"name\":\"tickets\",\"count\":20}]", answer(bridge::claim));
        assertEquals("pay {\"identifier\":\"com.talvetro.tastystepsultimate.stack_of_tickets\",\"amount\":0.99,\"activity_id\":1}", answer(bridge::pay));
        assertEquals("back 1 0", answer(bridge::back));
        // Activity 2 is not open, so the V2 view fails with tag 2, code 404 and the reason.
        assertEquals("failed 2 404 no open activity 2", answer(() -> SkynetActivity.showActivityViewV2(activity, 2, extra, h5Callback())));

        // Cleared so the await below sees the old-style view's dialog, not the V3 one.
        ShadowDialog.reset();
        SkynetActivity.showActivityView(activity, 3, 5, new SkynetActivity.ActivityResultCallback() {
            public void onAwards(String info) {
                got.add("awards " + info);
            }

            public void onPay(String info) {
                got.add("pay " + info);
            }

            public void onFail(String response) {
                got.add("failed " + response);
            }

            public void onExit() {
                got.add("exit");
            }
        });
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog three = ShadowDialog.getLatestDialog();
        // The old-style view puts the ticket count and activity id in the page's query.
        assertTrue(page(three).endsWith("?tickets=5&id=3"));
        // Cancelling the dialog reports onExit.
        assertEquals("exit", answer(three::cancel));
    }

    /** A position is named by its nearest place; a search answers the places nearby. */
    @Test
    public void nearbyPlacesAreNamedAndSearched() throws Exception {
        Map<String, Object> here = new HashMap<String, Object>();
        here.put("lat", 31.2312);
        here.put("lng", 121.4762);
        // A position close to the square is named after it.
        assertEquals("Lantern Square", new JSONObject(answer(() -> Skynet.geoData(here, got::add))).getString("place"));
        Map<String, Object> search = new HashMap<String, Object>();
        search.put("lat", 31.2310);
        search.put("lng", 121.4760);
        search.put("radius", 2000);
        JSONArray nearby = new JSONObject(answer(() -> Skynet.searchNearby(search, got::add))).getJSONArray("nearby");
        assertEquals("Lantern Square", nearby.getJSONObject(0).getString("name"));
    }

    /** The forum opens in the browser; a download is queued and reported, without network only a toast. */
    @Test
    public void forumAndDownloads() throws Exception {
        Skynet.enterForumSdam(activity);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent forum = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, forum.getAction());
        // The forum URL carries the guest's id as the player parameter.
        assertTrue(forum.getDataString().endsWith("/forum/board?player=" + player));

        // Requests are counted on the DownloadManager of the service plugin's application context.
        Context context = ((Plugin) PluginManager.getDefault(null).findPlugin("service")).getApplicationContext();
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        int before = shadowOf(downloads).getRequestCount();
        Skynet.download(activity, "com.example.kites", "https://dl.gamehost.example/kites.apk", "Kites", "1.2");
        // The download is reported to download_stat with the package name inside the extras JSON.
        await(() -> server.received("service/download_stat").size() == 1);
        assertEquals(before + 1, shadowOf(downloads).getRequestCount());
        assertTrue(server.received("service/download_stat").get(0).param("extras").contains("\"product_package_name\":\"com.example.kites\""));

        // With no active network, a download should only show the toast and queue nothing.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Skynet.download(activity, "com.example.kites", "https://dl.gamehost.example/kites.apk", "Kites", "1.2");
        await(() -> "网络未连接，请检查您的网络情况".equals(ShadowToast.getTextOfLatestToast()));
        // Extra idle time lets any queued request show up before the count is checked.
        TestEnv.idleFor(200);
        assertEquals(before + 1, shadowOf(downloads).getRequestCount());
    }
}
