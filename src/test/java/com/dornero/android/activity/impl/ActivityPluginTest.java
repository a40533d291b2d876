/*
 * Drives the activity plugin through Skynet's static calls and checks two things: what reaches the
 * game's callbacks, and what the test server recorded. Each callback appends a labelled string to
 * the shared got list, and await polls that list. Tests therefore synchronise on exact strings
 * built from the callback arguments. setUp and tearDown reset the plugin singleton's current
 * activity, and setUp also overwrites the cached v2/sdk_activity entry so an earlier test's answer
 * is not reused. Most tests sign a player in first, because activity info, sign-ups and scores are
 * requested under that player's token.
 */
package com.dornero.android.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetActivityInfo;
import com.dornero.android.activity.ui.FormDialog;
import com.dornero.android.activity.ui.RankDialog;
import com.s1.lib.internal.DataCache;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StubServer;
import support.PlayerEnv;
import support.TestEnv;

/** The activity plugin's jobs, from Skynet's public calls, against the stand-in's activities (stubs/data/activity). */
@RunWith(RobolectricTestRunner.class)
public class ActivityPluginTest {

    private final PlayerEnv env = new PlayerEnv();
    /**
     * Callbacks can append from background threads while the test thread polls it, hence the
     * copy-on-write list.
     */
    private final List<String> got = new CopyOnWriteArrayList<String>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = env.start();
        // ActivityPlugin is a process-wide singleton, so without this reset existsActivity could
        // already be true from a previous test.
        ActivityPlugin.getInstance().currentActivity = null;
        // Same key and arguments as the re-fetch in registerActivityInfoSignsUpOnce, which relies
        // on this overwrite to make getActivityInfo ask the server again.
        DataCache.getInstance().put("v2/sdk_activity", "", 0);
    }

    @After
    public void tearDown() throws Exception {
        env.stop();
        ActivityPlugin.getInstance().currentActivity = null;
    }

    private void await(String what) throws Exception {
        // Matches only an exact entry, so trailing spaces in the expected text matter; the wait
        // gives up after 5000 ms.
        TestEnv.idleUntil(() -> got.contains(what), 5000);
    }

    private List<StubServer.Request> requests(String path) {
        return env.server.received(path);
    }

    /** Signs a new player in; the login fetches the channel's current activity. */
    private long signedIn() throws Exception {
        // signIn triggers a login-time fetch of the channel's activity, so this helper waits for
        // that fetch before returning.
        long player = env.signIn();
        // Without this wait a test could call registerActivityInfo before activity 1001 is known.
        TestEnv.idleUntil(() -> Skynet.existsActivity(), 5000);
        return player;
    }

    private final Skynet.OnActivityInfoCallBack infoCallback = new Skynet.OnActivityInfoCallBack() {
        public void onSucceeded(boolean isExist, SkynetActivityInfo info) {
            // Builds "info <isExist> <id> <url> <name>"; with no registered name the string ends
            // in a single trailing space.
            got.add("info " + isExist + " " + info.activity_id + " " + info.leaderboard_url + " " + info.name);
        }

        public void onFailed(String result) {
            got.add("info failed " + result);
        }
    };

    /**
     * Labels each answer with name so one got list can hold several callbacks' results, and tests
     * split them apart again by that prefix.
     */
    private Skynet.SkynetCallBack callback(final String name) {
        return new Skynet.SkynetCallBack() {
            public void onSucceeded(String result) {
                got.add(name + " " + result);
            }

            public void onFailed(String result) {
                got.add(name + " failed " + result);
            }
        };
    }

    private Skynet.CallBack plainCallback(final String name) {
        return new Skynet.CallBack() {
            public void onSucceeded() {
                got.add(name);
            }

            public void onFailed(String result) {
                got.add(name + " failed");
            }
        };
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match, or null when none exists.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return (T) view;
        // The instanceof test sits in the loop condition, so a leaf view skips the loop and falls
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Without a current activity the info is the empty default; the first fetch asks the server, later ones the cache. */
    @Test
    public void activityInfoIsFetchedThenCached() throws Exception {
        // Checked before any sign-in: the plugin has no current activity, so the info is the
        // default with an empty id.
        assertFalse(Skynet.existsActivity(activity));
        assertEquals("", Skynet.getActivityInfo().activity_id);

        env.signIn();
        Skynet.getActivityInfo(infoCallback);
        // The name field is empty before any sign-up, which is why the expected text ends in a
        // space.
        String live = "info true 1001 https://usa-feed.intlhost.example/activity_v2/rank?activity_id=1001 ";
        await(live);
        assertTrue(Skynet.isExistActivity(activity));
        assertEquals("1001", Skynet.getActivityInfo().activity_id);
        // Lets the login-started fetch land first so the snapshot in asked includes it; otherwise
        // the cache check below could count it late.
        TestEnv.idleFor(300); // the fetch the sign-in started may answer after this one
        int asked = requests("v2/sdk_activity").size();
        // The first recorded fetch carries the channel id 1000.
        assertEquals("1000", requests("v2/sdk_activity").get(0).param("channel_id"));

        got.clear();
        Skynet.getActivityInfo(infoCallback);
        await(live);
        // An unchanged request count shows the second answer came from the cache, even though the
        // callback text is identical.
        assertEquals(asked, requests("v2/sdk_activity").size());
    }

    /** The info belongs to a player: without a token the server refuses it and the game hears the failure. */
    @Test
    public void activityInfoNeedsASignedInPlayer() throws Exception {
        // No signIn here, so the request has no token; the callback receives the failure text
        // "error" and no activity is recorded.
        Skynet.getActivityInfo(infoCallback);
        await("info failed error");
        assertFalse(Skynet.existsActivity());
    }

    /** A sign-up is posted once; where the activity refuses updates a second one fails without a request. */
    @Test
    public void registerActivityInfoSignsUpOnce() throws Exception {
        signedIn();
        Skynet.registerActivityInfo("Li Lei", "13812345678", plainCallback("registered"));
        await("registered");
        // Index 0 is the only sign-up post; its activity_id comes from the activity fetched during
        // sign-in.
        StubServer.Request posted = requests("sdk_activity_info").get(0);
        assertEquals("1001 Li Lei 13812345678", posted.param("activity_id") + " " + posted.param("name") + " "
                + posted.param("phone_number"));

        Skynet.registerActivityInfo("Han Meimei", "13912345678", plainCallback("again"));
        await("again failed");
        // Still one post: the second sign-up failed inside the SDK without sending a request.
        assertEquals(1, requests("sdk_activity_info").size());

        // Overwriting the cache entry forces a fresh fetch, whose answer now carries the
        // registered name instead of an empty one.
        DataCache.getInstance().put("v2/sdk_activity", "", 0);
        Skynet.getActivityInfo(infoCallback);
        await("info true 1001 https://usa-feed.intlhost.example/activity_v2/rank?activity_id=1001 Li Lei");
    }

    /** The form: back cancels; an empty name and a bad phone are told and not sent; a good entry is posted. */
    @Test
    public void registrationFormChecksThenPosts() throws Exception {
        signedIn();
        Skynet.RegistInfoCallback callback = new Skynet.RegistInfoCallback() {
            public void onSucceeded() {
                got.add("form sent");
            }

            public void onFailed() {
                got.add("form failed");
            }

            public void onCancel() {
                got.add("form canceled");
            }
        };
        Skynet.showRegistInfoPage(activity, callback);
        // showRegistInfoPage fetches before it shows the form, so the test waits for a FormDialog
        // to appear.
        TestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof FormDialog, 5000);
        Dialog form = ShadowDialog.getLatestDialog();
        // Back on the form reports onCancel to the game's callback.
        form.onBackPressed();
        await("form canceled");

        Skynet.showRegistInfoPage(activity, callback);
        // Waits for a dialog other than the cancelled one, so the lookups below do not read the
        // closed form.
        TestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() != form, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The name, phone and submit views are found by the fixed ids the form assigns them.
        EditText name = dialog.findViewById(10015);
        EditText phone = dialog.findViewById(10016);
        View submit = dialog.findViewById(10017);
        // Only the phone is filled, so the first submit must be refused for the missing name.
        phone.setText("13812345678");
        submit.performClick();
        // Gives the main looper time to post the toast before the test reads it.
        TestEnv.idleFor(50);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        name.setText("Li Lei");
        // With a name present, this phone number is rejected by the form's format check.
        phone.setText("12012345678");
        submit.performClick();
        TestEnv.idleFor(50);
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        // Neither refused submit reached the server.
        assertTrue(requests("sdk_activity_info").isEmpty());

        phone.setText("13812345678");
        submit.performClick();
        await("form sent");
        // A successful post dismisses the form as well as calling onSucceeded.
        assertFalse(dialog.isShowing());
        assertEquals("Li Lei", requests("sdk_activity_info").get(0).param("name"));
    }

    /** The rank page shows the activity's leaderboard; closing it reaches the game's callback. */
    @Test
    public void rankPageOpensAndCancelReachesTheCallback() throws Exception {
        signedIn();
        Skynet.showRankPage(activity, () -> got.add("rank closed"));
        TestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof RankDialog, 5000);
        Dialog rank = ShadowDialog.getLatestDialog();
        // The rank page's WebView is nested in the dialog's layout, so find walks down from the
        // decor view.
        WebView page = find(rank.getWindow().getDecorView(), WebView.class);
        // The page loads the same leaderboard_url that getActivityInfo reports for activity 1001.
        assertEquals("https://usa-feed.intlhost.example/activity_v2/rank?activity_id=1001", shadowOf(page).getLastLoadedUrl());
        rank.findViewById(0x4002).performClick();
        await("rank closed");
        assertFalse(rank.isShowing());
    }

    /** A signed-up player's reported score goes to the activity's leaderboard and earns its rewards. */
    @Test
    public void reportedScoresEarnRewards() throws Exception {
        signedIn();
        // Signs up first, since the score test expects a signed-up player.
        Skynet.registerActivityInfo("Li Lei", "13812345678", plainCallback("registered"));
        await("registered");
        // reportActivityScore takes no callback, so completion is detected by waiting for the
        // server to record the request.
        Skynet.reportActivityScore(150f, "lanterns");
        TestEnv.idleUntil(() -> requests("v2/highscores/create").size() == 1, 5000);
        StubServer.Request score = requests("v2/highscores/create").get(0);
        // The float 150f is sent as "150.0", together with the current activity's id.
        assertEquals("lanterns 150.0 1001", score.param("identifier") + " " + score.param("score") + " "
                + score.param("activity_id"));

        got.clear();
        Skynet.getActivityRewards("1001", callback("rewards"));
        TestEnv.idleUntil(() -> got.size() == 1, 5000);
        // Strips the "rewards " label; the rest is the server's JSON, whose result array lists
        // each reward with its got flag.
        JSONArray rewards = new JSONObject(got.get(0).substring("rewards ".length())).getJSONArray("result");
        assertEquals("50 gems true", rewards.getJSONObject(0).getString("reward") + " " + rewards.getJSONObject(0).getBoolean("got"));
        assertFalse(rewards.getJSONObject(1).getBoolean("got"));
    }

    /** Lists v1 and v2 list the channel's live activities of the show type; a second call is answered from the cache. */
    @Test
    public void activityListsAreFetchedThenCached() throws Exception {
        // Each list call caches under its own key built from path, show type and version, so both
        // keys are overwritten to force real requests.
        DataCache.getInstance().put("activity_v2/list?show_type=1_v:1", "", 0);
        DataCache.getInstance().put("activity_v2/list?show_type=2_v:2", "", 0);
        Skynet.getActivityList(1, callback("v1"));
        Skynet.getActivityListV2(2, callback("v2"));
        // The two answers may arrive in either order, so they are keyed by their two-character
        // labels; substring(3) drops the label and the space.
        TestEnv.idleUntil(() -> got.size() == 2, 5000);
        Map<String, String> lists = new HashMap<String, String>();
        for (String answer : got)
            lists.put(answer.substring(0, 2), answer.substring(3));
        JSONArray v1 = new JSONObject(lists.get("v1")).getJSONArray("result");
        assertEquals(1, v1.length());
        assertEquals("1001", v1.getJSONObject(0).getString("activity_id"));
        assertEquals("1002", new JSONObject(lists.get("v2")).getJSONArray("result").getJSONObject(0).getString("activity_id"));
        for (StubServer.Request list : requests("activity_v2/list")) {
            boolean v2 = list.param("show_type").equals("2");
            // The v1 call sends neither v nor game_version, so both params read as null; the v2
            // call sends v=2 and game_version 1.0.
            assertEquals(v2 ? "2 1.0" : "null null", list.param("v") + " " + list.param("game_version"));
        }

        got.clear();
        Skynet.getActivityList(1, callback("v1"));
        TestEnv.idleUntil(() -> got.size() == 1, 5000);
        // Still two requests: the repeated v1 call was served from the cache.
        assertEquals(2, requests("activity_v2/list").size());
    }

    /** Activity notices go with the caller's params, and each show type keeps its own. */
    @Test
    public void noticeDataCarriesTheCallersParams() throws Exception {
        Map<String, Object> extras = new HashMap<String, Object>();
        // The same extras map goes with both show types, so page must reach each request.
        extras.put("page", 1);
        Skynet.getNoticeData(1, extras, callback("notices 1"));
        Skynet.getNoticeData(2, extras, callback("notices 2"));
        TestEnv.idleUntil(() -> got.size() == 2, 5000);
        for (String answer : got) {
            // In "notices 1 {...}" the label "notices " is eight characters, so index 8 is the
            // show type and the JSON starts at index 10.
            String showType = answer.substring(8, 9);
            String activityId = new JSONObject(answer.substring(10)).getJSONArray("result").getJSONObject(0).getString("activity_id");
            assertEquals(showType.equals("1") ? "1001" : "1002", activityId);
        }
        assertEquals("1", requests("activity_v2/list").get(0).param("page"));
    }
}
