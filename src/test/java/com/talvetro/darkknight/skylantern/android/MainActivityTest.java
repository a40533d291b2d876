/*
 * Drives MainActivity end to end under Robolectric, with a fresh activity for each test. setUp
 * resets the ad SDKs, drains old Unity messages and server requests, installs the Play Store,
 * starts the activity and waits for Ledou.InitSuccessful(). Tests call the activity's public
 * methods as Unity would. Results are read from the UnitySendMessage calls gathered by heard(),
 * from the requests StubServer records, and from the records kept by Games, AdViewer and
 * AnalyticsEndpoints. Much of the work finishes on the main looper or on other threads, so checks
 * poll through await or TestEnv.idleUntil with a timeout instead of asserting right after a call.
 */
package com.talvetro.darkknight.skylantern.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;

import com.android.vending.billing.BillingService;
import com.dornero.android.Skynet;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.ixlavik.android.frame.PayProxyActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.AdViewer;
import standin.AnalyticsEndpoints;
import standin.StubServer;
import support.AdSdks;
import support.PlayStore;
import support.TestEnv;

/**
 * The program's jobs end to end: MainActivity started as Android starts it, its public methods called as Unity calls
 * them, and what Unity hears back through UnitySendMessage; the stand-in server, the Play Store (unpaid billing), the
 * Google Play services and ad SDK stand-ins around it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One of the four product ids the start-up product request must report, and the sku bought in
     * the purchase test.
     */
    static final String TICKETS = "com.talvetro.tastystepsultimate.stack_of_tickets";
    /**
     * The id the leaderboard screen intent must carry, and the key under which
     * Games.Leaderboards.scores holds submitted scores.
     */
    static final String LEADERBOARD_ID = "CgkI98TSwf8eEAIQAQ";

    private StubServer server;
    /**
     * Kept so tests can drive pause, resume, stop and destroy on the same activity that setUp
     * started.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /** What Unity heard, "object.method(value)", oldest first. */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = TestEnv.setUp();
        AdSdks.reset();
        // takeMessages empties the queue, so messages from an earlier test never reach this test's
        // heard list.
        UnityPlayer.takeMessages();
        // Cleared before the activity is built, so requests made during start-up, such as
        // app/init, still count in the tests.
        server.clearReceived();
        PlayStore.install(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The ad SDKs are told of a Wi-Fi connection before any test calls an ad method.
        AdSdks.useNetwork(activity, ConnectivityManager.TYPE_WIFI);
        // Each test starts only after the SDK has reported initialization, waiting up to 20 s.
        await("Ledou.InitSuccessful()");
    }

    @After
    public void tearDown() throws Exception {
        // Idles briefly so late callbacks run now, then discards their messages.
        TestEnv.idleFor(100);
        UnityPlayer.takeMessages();
    }

    /** What Unity has heard since the last look. */
    private List<String> heard() {
        // Each drained message is appended once; the list keeps everything since setUp, so count
        // and await also see older messages.
        for (UnityPlayer.Message m : UnityPlayer.takeMessages()) {
            heard.add(m.object + "." + m.method + "(" + m.value + ")");
        }
        return heard;
    }

    /** Runs the main looper until Unity has heard the message. */
    private void await(final String message) throws Exception {
        // Polls heard() while idling, for up to 20 s. A message heard earlier in the test
        // satisfies it at once.
        TestEnv.idleUntil(() -> heard().contains(message), 20000);
    }

    private int count(String message) {
        int n = 0;
        for (String m : heard()) {
            // Counts exact matches only; a second GooglePlaySignIn after a first gives 2 sign-in
            // successes.
            n += m.equals(message) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void startInitializesTheSdkLogsInSilentlyAndGetsTheProducts() throws Exception {
        List<String> skus = Arrays.asList(TICKETS, "com.talvetro.tastystepsultimate.pile_of_tikects",
                "com.talvetro.tastystepsultimate.heap_of_tickets", "com.talvetro.tastystepsultimate.remove_ads");
        // Waits for four product messages, one per sku; each carries the product's JSON inside its
        // parentheses.
        TestEnv.idleUntil(() -> heard().stream().filter(m -> m.startsWith("Ledou.ProductRequestSuccessful(")).count() == 4,
                20000);
        List<String> products = new ArrayList<String>();
        for (String m : heard) {
            if (m.startsWith("Ledou.ProductRequestSuccessful(")) {
                // Takes the text between the first '(' and the last character, so
                // Ledou.ProductRequestSuccessful({...}) yields {...}.
                JSONObject product = new JSONObject(m.substring(m.indexOf('(') + 1, m.length() - 1));
                products.add(product.getString("productId"));
                assertTrue(product.getString("price").startsWith("$"));
            }
        }
        // Sets are compared, so arrival order does not matter, but a missing or unexpected sku
        // fails; with exactly four messages, no sku can repeat.
        assertEquals(new HashSet<String>(skus), new HashSet<String>(products));
        // the products come once the silent login has a player; the SDK's start went through the platform
        assertTrue(Skynet.isAuthorized());
        assertNotNull(Skynet.getSkynetUser().userID);
        // Exactly one app/init request since setUp cleared the server's record.
        TestEnv.idleUntil(() -> server.received("app/init").size() == 1, 20000);
    }

    /** PayProduct, the Play Store's purchase screen answering as the player does. */
    private void payProduct(String sku) throws Exception {
        activity.PayProduct(sku);
        // startNext picks the next started PayProxyActivity and answerPurchase replies for the
        // store; the outcome follows whether the sku was marked paid.
        PlayStore.answerPurchase(PlayStore.startNext(PayProxyActivity.class));
    }

    @Test
    public void payProductFailsUnpaidAndSucceedsWhenPaid() throws Exception {
        payProduct(TICKETS);
        await("Ledou.PurchaseFail(" + TICKETS + ")");
        assertEquals(0, count("Ledou.PurchaseSuccess(" + TICKETS + ")"));

        // Once the sku is marked paid the same flow succeeds; the earlier failure stays in heard,
        // so its count remains 1.
        BillingService.markPaid(TICKETS);
        payProduct(TICKETS);
        await("Ledou.PurchaseSuccess(" + TICKETS + ")");
        assertEquals(1, count("Ledou.PurchaseFail(" + TICKETS + ")"));
    }

    @Test
    public void getDeviceLanguageKeepsTheChineseTagsOnly() {
        // Locale.setDefault changes the whole JVM, so the old default is restored in finally even
        // when an assertion fails.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            assertEquals("en", activity.getDeviceLanguage());
            Locale.setDefault(Locale.GERMANY);
            assertEquals("de", activity.getDeviceLanguage());
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            assertEquals("zh_CN", activity.getDeviceLanguage());
            Locale.setDefault(Locale.TRADITIONAL_CHINESE);
            assertEquals("zh_TW", activity.getDeviceLanguage());
            Locale.setDefault(Locale.forLanguageTag("zh-Hans-CN"));
            assertEquals("zh_CN", activity.getDeviceLanguage());
            Locale.setDefault(Locale.forLanguageTag("zh-Hant-TW"));
            assertEquals("zh_TW", activity.getDeviceLanguage());
            // zh_HK gives only zh: only the CN and TW forms, with or without a script tag, keep a
            // region.
            Locale.setDefault(new Locale("zh", "HK"));
            assertEquals("zh", activity.getDeviceLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }

    private void signIn() throws Exception {
        activity.GooglePlaySignIn();
        await("GameController.GooglePlaySignInsSuccess()");
        assertTrue(activity.GetGooglePlayIsConnected());
    }

    @Test
    public void googlePlaySignInOpensTheGamesScreensAndSignOutClosesThem() throws Exception {
        assertFalse(activity.GetGooglePlayIsConnected());
        signIn();
        activity.ShowLeaderBoard();
        ShadowActivity.IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", board.intent.getAction());
        assertEquals(LEADERBOARD_ID, board.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        activity.ShowAchievements();
        ShadowActivity.IntentForResult achievements = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.intent.getAction());
        // Both Games screens are started with the same request code.
        assertEquals(board.requestCode, achievements.requestCode);
        // signed in already: answered at once
        activity.GooglePlaySignIn();
        assertEquals(2, count("GameController.GooglePlaySignInsSuccess()"));
        assertEquals(0, count("GameController.GooglePlaySignOutSuccess()"));

        activity.GooglePlaySignOut();
        await("GameController.GooglePlaySignOutSuccess()");
        assertFalse(activity.GetGooglePlayIsConnected());
        // Signed out, each Games screen request answers with another sign-out message instead of
        // starting a screen, giving 1 + 2 = 3 in all.
        activity.ShowLeaderBoard();
        activity.ShowAchievements();
        // The first sign-out message is already heard, so this returns at once; the idle below is
        // what lets the two further answers arrive before counting.
        await("GameController.GooglePlaySignOutSuccess()");
        TestEnv.idleFor(100);
        assertEquals(3, count("GameController.GooglePlaySignOutSuccess()"));
        // No screen for result was started while signed out.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void scoresAndAchievementsAreKeptSignedInAndDroppedSignedOut() throws Exception {
        // Calls made before sign-in (7, ach-out, steps-out) and after sign-out (99) must leave no
        // trace in the Games records.
        activity.CommitScoreLeaderBoard(7);
        activity.UnlockAchievements("ach-out");
        activity.UnlockAchievementsSteps("steps-out", 3);
        signIn();
        activity.CommitScoreLeaderBoard(1200);
        activity.UnlockAchievements("ach-in");
        activity.UnlockAchievementsSteps("steps-in", 40);
        // After 40 then 25, the recorded steps must still be 40, not the latest value.
        activity.UnlockAchievementsSteps("steps-in", 25);
        activity.GooglePlaySignOut();
        activity.CommitScoreLeaderBoard(99);

        List<Long> scores = Games.Leaderboards.scores.get(LEADERBOARD_ID);
        // Only the last recorded score is checked, so earlier entries in the list do not matter.
        assertEquals(Long.valueOf(1200), scores.get(scores.size() - 1));
        assertFalse(scores.contains(7L) || scores.contains(99L));
        assertTrue(Games.Achievements.unlocked.contains("ach-in"));
        assertFalse(Games.Achievements.unlocked.contains("ach-out"));
        assertEquals(Integer.valueOf(40), Games.Achievements.steps.get("steps-in"));
        assertNull(Games.Achievements.steps.get("steps-out"));
    }

    /** The player signs out inside a Games screen: the account is cleared, Unity hears of it, an account is asked for. */
    @Test
    public void aReconnectRequiredResultSignsOut() throws Exception {
        signIn();
        activity.ShowLeaderBoard();
        ShadowActivity.IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
        // RESULT_RECONNECT_REQUIRED arriving from a Games screen must sign the player out.
        shadowOf(activity).callOnActivityResult(board.requestCode, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        await("GameController.GooglePlaySignOutSuccess()");
        assertFalse(activity.GetGooglePlayIsConnected());
        // the reconnect finds no account and opens the account picker; choosing one signs in again
        TestEnv.idleUntil(() -> shadowOf(activity).getLastIntentSenderRequest() != null, 5000);
        ShadowActivity.IntentSenderRequest picker = shadowOf(activity).getLastIntentSenderRequest();
        // Still only the success from signIn(): no account has been picked yet.
        assertEquals(1, count("GameController.GooglePlaySignInsSuccess()"));
        // RESULT_OK from the picker acts as choosing an account, after which the connection must
        // come back.
        shadowOf(activity).callOnActivityResult(picker.requestCode, Activity.RESULT_OK, null);
        TestEnv.idleUntil(activity::GetGooglePlayIsConnected, 5000);
        // The success from signIn() is already in heard, so this returns at once; the connected
        // check above is what proves the new sign-in.
        await("GameController.GooglePlaySignInsSuccess()");
    }

    /** Clicks the exit dialog's button; returns the status System.exit was called with, or null. */
    private Integer clickOnExitDialog(AlertDialog dialog, int button) throws Exception {
        assertTrue(dialog.isShowing());
        assertEquals("Exit game?", shadowOf(dialog).getMessage().toString());
        // One-element array so the anonymous SecurityManager can hand the exit status back to this
        // method.
        final Integer[] exit = new Integer[1];
        SecurityManager before = System.getSecurityManager();
        // Permits every permission check but turns System.exit into an exception that records its
        // status; the previous manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                // Throwing stops the exit; the catch below swallows it.
                throw new SecurityException("the game exits with " + status);
            }
        });
        try {
            dialog.getButton(button).performClick();
            // Work that the click posts to the main looper runs inside the try, so an exit from
            // that work is caught too.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException e) {
            // System.exit refused: the test's JVM goes on
        } finally {
            System.setSecurityManager(before);
        }
        // null when System.exit was never called, as with the cancel button.
        return exit[0];
    }

    @Test
    public void showGameExitCancelKeepsTheGameAndOkEndsIt() throws Exception {
        activity.ShowGameExit();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cancel: no exit, the dialog is dismissed, and neither the activity nor the process ends.
        assertNull(clickOnExitDialog(dialog, DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        activity.ShowGameExit();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // OK: exit status 0, the activity finishing and the process recorded as killed by the
        // shadow.
        assertEquals(Integer.valueOf(0), clickOnExitDialog(dialog, DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void videoAdsAreCachedShownAndRewardedOrNot() throws Exception {
        activity.InitAdSDK();
        // Polls for up to 10 s until the video block is cached; an unknown block name reports
        // false.
        TestEnv.idleUntil(() -> activity.GetCacheReady("video_reward"), 10000);
        assertFalse(activity.GetCacheReady("no_such_block"));
        activity.Show("video_reward");
        // Advances the main looper's clock by a full ad length, so the video plays to the end and
        // earns the reward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdViewer.LENGTH_MS));
        await("Ledou.RewardCallback(video_reward)");

        // InitAd again (InitAdSDK ran it) neither syncs again nor adds a listener: one close, one answer
        activity.InitAd();
        TestEnv.idleUntil(() -> activity.GetCacheReady("video_reward"), 10000);
        assertEquals(1, server.received("VideoAds/getPicAdList").size());
        activity.Show("video_reward");
        TestEnv.idleFor(50);
        // closeEarly reports whether an ad was on screen; closing it early must end in
        // RewardFailedCallback instead of a reward.
        assertTrue(AdViewer.closeEarly());
        await("Ledou.RewardFailedCallback(video_reward)");
        TestEnv.idleFor(100);
        assertEquals(1, count("Ledou.RewardCallback(video_reward)"));
        assertEquals(1, count("Ledou.RewardFailedCallback(video_reward)"));
    }

    @Test
    public void interstitialAdsShowOnlyWhenCached() throws Exception {
        activity.InitAdSDK_Page();
        // Readiness is read from the interstitial BlockConfigManager, since no activity method
        // reports it.
        TestEnv.idleUntil(() -> com.valretix.interstitialaggregationad.BlockConfigManager.getInstance()
                .getCacheReady("page_partners"), 10000);
        activity.ShowInterstitialAd("page_baidu");
        TestEnv.idleFor(50);
        // closeEarly returning false shows that the first block put no ad on screen, unlike the
        // cached page_partners block below.
        assertFalse("a block no platform can fill shows nothing", AdViewer.closeEarly());
        activity.ShowInterstitialAd("page_partners");
        TestEnv.idleFor(50);
        assertTrue(AdViewer.closeEarly());
        // Reads the heard list as already gathered, without draining newer messages.
        assertTrue("interstitials send Unity nothing", heard.stream().noneMatch(m -> m.contains("Reward")));
    }

    private static int statEvents(String type) {
        int n = 0;
        for (Map<String, String> event : AnalyticsEndpoints.statEvents()) {
            // Counts events of the given type sent with that app key; events under any other key
            // are ignored.
            n += event.get("type").equals(type) && event.get("app_key").equals("YOUR_SKYNET_KEY") ? 1 : 0;
        }
        return n;
    }

    /** Pause and resume reach the SDK (its analytics) and the ad SDKs (a video on screen holds); destroy disconnects. */
    @Test
    public void pauseAndResumeReachTheSdksAndDestroyDisconnects() throws Exception {
        activity.InitAdSDK();
        TestEnv.idleUntil(() -> activity.GetCacheReady("video_limited"), 10000);
        activity.Show("video_limited");
        TestEnv.idleFor(50);
        // Baselines taken before pausing, so each wait below looks for exactly one new event.
        final int pauses = statEvents("pause");
        final int resumes = statEvents("resume");
        controller.pause();
        TestEnv.idleUntil(() -> statEvents("pause") == pauses + 1, 5000);
        // A full ad length on the paused clock must not finish the video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdViewer.LENGTH_MS));
        assertEquals(0, count("Ledou.RewardCallback(video_limited)"));

        controller.resume();
        TestEnv.idleUntil(() -> statEvents("resume") == resumes + 1, 5000);
        // After resume, another full length lets the held video finish and pay its reward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdViewer.LENGTH_MS));
        await("Ledou.RewardCallback(video_limited)");

        signIn();
        // Driven in Android's order, pause and stop before destroy; signing in first makes the
        // disconnect observable.
        controller.pause().stop().destroy();
        assertFalse(activity.GetGooglePlayIsConnected());
    }
}
