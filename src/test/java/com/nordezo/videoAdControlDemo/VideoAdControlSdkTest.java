/*
 * Runs the video ad SDK inside Robolectric. setUp starts the server stub, resets the ad SDK
 * helpers and builds an activity on Wi-Fi. initAdSdk then calls getInstance and init the way a
 * game would, logging each callback into events. Most tests wait for BlockConfigManager to report
 * a block cache-ready, show a video, advance the main looper by AdViewer.LENGTH_MS to play it out,
 * and read the counters and config back from VideoAggregationInfoDB. Others call the platform
 * adapters directly with a recorder listener, or test BlockConfigManager's random choice helpers.
 */
package com.nordezo.videoAdControlDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.nordezo.bean.ThirdPartyVideoPlatformInfoBean;
import com.nordezo.database.VideoAggregationInfoDB;
import com.nordezo.listener.VideoAggregationEventListener;
import com.nordezo.listener.VideoEventListener;
import com.nordezo.listener.VideoNordeZoInitListener;
import com.nordezo.listener.VideoNordeZoRequestStateListener;
import com.nordezo.platform.Adcolony;
import com.nordezo.platform.Applovin;
import com.nordezo.platform.Unity;
import com.nordezo.platform.UnityListener;
import com.nordezo.retry.VideoRetryManager;
import com.unity3d.ads.android.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AdEndpoints;
import standin.AdViewer;
import standin.StubServer;
import support.AdSdks;
import support.TestEnv;

/** The video ads, through the SDK's calls as MainActivity makes them (InitAdSDK, InitAd, GetCacheReady, Show). */
@RunWith(RobolectricTestRunner.class)
public class VideoAdControlSdkTest {
    /**
     * The server's config is chosen by app key, and STAT_HOST is where the analytics records are
     * collected.
     */
    private static final String APPKEY = "YOUR_APP_KEY";
    private static final String STAT_HOST = "stat.adplatform.example";

    private StubServer server;
    private Activity activity;
    private VideoAdControlSdk sdk;
    /**
     * JUnit builds a new instance for each test, so the log starts empty; count and contains on it
     * are the tests' checks.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // TestEnv.setUp returns the server; withoutTheServerTheStoredConfigIsUsed calls it again
        // to bring the server back.
        server = TestEnv.setUp();
        AdSdks.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Wi-Fi is set before init; wifiOnlyConfigPreloadsWhenTheNetworkTurnsToWifi switches to
        // mobile first.
        AdSdks.useNetwork(activity, ConnectivityManager.TYPE_WIFI);
    }

    /** MainActivity.InitAdSDK: getInstance, then InitAd's init; records what the game would hear. */
    private void initAdSdk(String appkey) {
        sdk = VideoAdControlSdk.getInstance(activity, appkey, new VideoNordeZoInitListener() {
            @Override
            public void onInitFinished() {
                events.add("initFinished");
            }

            @Override
            public void onInitFailed() {
                events.add("initFailed");
            }
        });
        sdk.init(activity, new VideoAggregationEventListener() {
            @Override
            public void onRequestSuccess() {
                events.add("requestSuccess");
            }

            @Override
            public void onAdClose(Activity activity, String adname, boolean isGained) {
                // Both outcomes start with "Reward", so count("Reward") counts every close,
                // rewarded or not.
                events.add((isGained ? "RewardCallback " : "RewardFailedCallback ") + adname);
            }

            @Override
            public void onVideoReady() {
                events.add("videoReady");
            }
        });
    }

    private void initAndWaitUntilCached(String... blocks) throws Exception {
        initAdSdk(APPKEY);
        for (final String block : blocks) {
            // Each block gets its own 10000 ms wait, in the order given.
            TestEnv.idleUntil(() -> BlockConfigManager.getInstance().getCacheReady(block), 10000);
        }
    }

    private static String impression(String block) {
        // The impression count is stored as a string, so tests compare it with "0", "1" and so on.
        return VideoAggregationInfoDB.queryShowLimit(block).impression;
    }

    /** MainActivity.Show, then the video plays to its end (or is closed early). */
    private void showAndWatch(final String block, boolean toTheEnd) throws Exception {
        // The count taken before showing makes the final wait hold until a new close arrives.
        final int closes = count("Reward");
        sdk.show(activity, block);
        // 50 ms lets the show start before time is advanced.
        TestEnv.idleFor(50);
        if (toTheEnd) {
            // Advancing the main looper by the video's length plays it to its end; closeEarly must
            // find an open video to return true.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdViewer.LENGTH_MS));
        } else {
            assertTrue(AdViewer.closeEarly());
        }
        TestEnv.idleUntil(() -> count("Reward") > closes, 5000);
    }

    /** A platform adapter's listener, as the SDK gives it: records readiness, rewards and finishes. */
    private VideoEventListener recorder() {
        // Only readiness, rewards and finishes are logged; the other events are ignored.
        return new VideoEventListener() {
            @Override
            public void onVideoStarted(Activity activity, String ourBlockId) {
            }

            @Override
            public void onVideoReward(Activity activity, String ourBlockId) {
                events.add("reward " + ourBlockId);
            }

            @Override
            public void onVideoReady(Activity activity, String ourBlockId) {
                events.add("ready " + ourBlockId);
            }

            @Override
            public void onVideoPreloadAgain(Activity activity, String ourBlockId) {
            }

            @Override
            public void onVideoFinished(Activity activity, String ourBlockId, boolean showSuccess) {
                events.add("finished " + ourBlockId + " " + showSuccess);
            }

            @Override
            public void onVideoFailed(Activity activity, String ourBlockId) {
            }

            @Override
            public void onVideoClick(Activity activity, String ourBlockId) {
            }
        };
    }

    private int count(String prefix) {
        int n = 0;
        for (String event : events) {
            n += event.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void initAdSdkFetchesAndStoresTheConfigAndPreloads() throws Exception {
        // After init, the log begins with "initFinished" then "requestSuccess". The stored config
        // has lifeCycle "1800000" and four blocks, and videoReady fired four times.
        initAndWaitUntilCached("video_reward", "video_limited", "video_mixed");
        assertEquals(Arrays.asList("initFinished", "requestSuccess"), events.subList(0, 2));
        assertEquals("1800000", VideoAggregationInfoDB.queryGlobalConfig(APPKEY).lifeCycle);
        assertEquals(4, VideoAggregationInfoDB.queryBlockConfigConfig().size());
        assertEquals("0", impression("video_limited"));
        assertEquals(4, count("videoReady"));
    }

    @Test
    public void withoutAnSdCardInitFailsAndNoVideoIsShown() throws Exception {
        // With no SD card, init reports "initFailed" and never "initFinished", yet the block still
        // becomes cache-ready; a full-length show then brings no close callback.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        initAdSdk(APPKEY);
        TestEnv.idleUntil(() -> BlockConfigManager.getInstance().getCacheReady("video_reward"), 10000);
        assertEquals("initFailed", events.get(0));
        assertFalse(events.contains("initFinished"));
        sdk.show(activity, "video_reward");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdViewer.LENGTH_MS));
        assertEquals(0, count("Reward"));
    }

    @Test
    public void getCacheReadyForAConfiguredAndAnUnknownBlock() throws Exception {
        initAdSdk(APPKEY);
        TestEnv.idleUntil(() -> sdk.getCacheReady(activity, "video_reward"), 10000);
        // Both an unknown block and "video_off" report not ready.
        assertFalse(sdk.getCacheReady(activity, "no_such_block"));
        assertFalse(sdk.getCacheReady(activity, "video_off"));
    }

    @Test
    public void showWatchedToTheEndIsRewardedAndCounted() throws Exception {
        initAndWaitUntilCached("video_reward");
        showAndWatch("video_reward", true);
        assertTrue(events.contains("RewardCallback video_reward"));
        // One full watch raises the impression count from "0" to "1", and the block becomes ready
        // again afterwards.
        assertEquals("1", impression("video_reward"));
        TestEnv.idleUntil(() -> sdk.getCacheReady(activity, "video_reward"), 5000);
    }


    @Test
    public void adcolonyIsCacheReadyBeforeItsFirstShow() throws Exception {
        Adcolony adcolony = new Adcolony();
        // The adapter is given the platform's zone "vz-shop-1" and the SDK block "video_mixed";
        // getCacheReady is asked with the zone, the listener hears the block.
        adcolony.preload(activity, "adcolony-app-1", "vz-shop-1", "", "video_mixed", recorder());
        TestEnv.idleUntil(() -> events.contains("ready video_mixed"), 5000);
        assertTrue(adcolony.getCacheReady(activity, "vz-shop-1"));
    }

    @Test
    public void aVideoClosedEarlyIsNotRewarded() throws Exception {
        final Applovin applovin = new Applovin();
        applovin.preload(activity, "applovin-sdk-key", "", "", "video_mixed", recorder());
        TestEnv.idleUntil(() -> applovin.getCacheReady(activity, ""), 5000);
        applovin.show(activity, "", "video_mixed");
        TestEnv.idleFor(50);
        assertTrue(AdViewer.closeEarly());
        // Closing Applovin early reports finished with showSuccess false.
        TestEnv.idleUntil(() -> events.contains("finished video_mixed false"), 5000);

        // The Unity path goes through UnityListener; an early close also reports false, and no
        // "reward video_reward" is logged.
        UnityAds.init(activity, "1000001", new UnityListener(activity, "video_reward", recorder(), new Unity(), UnityAds.class, null));
        TestEnv.idleUntil(UnityAds::canShow, 5000);
        UnityAds.show();
        TestEnv.idleFor(50);
        assertTrue(AdViewer.closeEarly());
        TestEnv.idleUntil(() -> events.contains("finished video_reward false"), 5000);
        assertFalse(events.contains("reward video_reward"));
    }

    @Test
    public void retriesAreCountedPerPlatform() throws Exception {
        initAndWaitUntilCached("video_reward", "video_mixed");
        VideoRetryManager retry = VideoRetryManager.getInstance();
        retry.setPlatformParams(activity, "applovin-sdk-key", "video_retry", "", "", recorder());
        // Four Unity requests, 50 ms apart, do not stop the Applovin request from preloading
        // "video_retry".
        for (int i = 0; i < 4; i++) {
            retry.generatePlatformRequest("Unity");
            TestEnv.idleFor(50);
        }
        retry.generatePlatformRequest("Applovin");
        TestEnv.idleUntil(() -> events.contains("ready video_retry"), 5000);
    }

    @Test
    public void aRefreshedConfigReplacesTheOneInUse() throws Exception {
        initAndWaitUntilCached("video_reward");
        // The new config holds only "video_new", served by Unity. onConfigRequestFinished runs
        // before saveConfig returns, since "refreshed" is checked without idling. Afterwards
        // "video_reward" is no longer ready.
        BlockConfigManager.getInstance().saveConfig(activity, "{\"supportNetworkType\":\"1\",\"lifeCycle\":\"1800000\"}",
                "[{\"blockId\":\"video_new\",\"rate\":\"1\",\"showLimit\":\"0\",\"configs\":[{\"thirdPartyName\":\"Unity\","
                        + "\"thirdPartyAppkey\":\"1000001\",\"thirdPartyBlockId\":\"rewardedVideo\",\"rate\":\"1\"}]}]",
                APPKEY, "1000", new VideoNordeZoRequestStateListener() {
                    @Override
                    public void onRequestSuccess() {
                    }

                    @Override
                    public void onRequestStart() {
                    }

                    @Override
                    public void onRequestFailed() {
                    }

                    @Override
                    public void onConfigRequestFinished(String appkey) {
                        events.add("refreshed");
                    }
                });
        assertTrue(events.contains("refreshed"));
        TestEnv.idleUntil(() -> sdk.getCacheReady(activity, "video_new"), 5000);
        assertFalse(sdk.getCacheReady(activity, "video_reward"));
        assertTrue(VideoAggregationInfoDB.queryBlockConfigConfig().stream().anyMatch(block -> block.blockId.equals("video_new")));
    }

    @Test
    public void dailyShowLimitStopsShowsUntilTheNextDay() throws Exception {
        initAndWaitUntilCached("video_limited");
        // Each full watch raises the count, 1 then 2, and the block reloads between shows.
        for (int i = 1; i <= 2; i++) {
            showAndWatch("video_limited", true);
            assertEquals(String.valueOf(i), impression("video_limited"));
            TestEnv.idleUntil(() -> BlockConfigManager.getInstance().getCacheReady("video_limited"), 5000);
        }
        // With the daily limit reached, a third show brings no third reward, and the count stays
        // "2".
        sdk.show(activity, "video_limited");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdViewer.LENGTH_MS));
        assertEquals(2, count("RewardCallback video_limited"));
        assertEquals("2", impression("video_limited"));

        // Setting the stored row's year back makes its day differ from today, so the next show
        // counts as the first of a new day: "1".
        VideoAggregationInfoDB.databaseHandler.getDatabase().execSQL(
                "UPDATE " + VideoNordeZoPlatformConfiguration.SHOW_LIMIT_TABLE + " SET year = ? WHERE blockId = ?",
                new Object[]{"2015", "video_limited"});
        showAndWatch("video_limited", true);
        assertEquals("1", impression("video_limited"));
    }

    @Test
    public void blockRateAndWeightedPlatformChoice() throws Exception {
        // Rate 0 never passes and rate 1 always does. With 0.3 over 4000 tries about 1200 pass,
        // and the test accepts 1000 to 1400.
        assertFalse(BlockConfigManager.random(0f));
        assertTrue(BlockConfigManager.random(1f));
        int passed = 0;
        for (int i = 0; i < 4000; i++) {
            passed += BlockConfigManager.random(0.3f) ? 1 : 0;
        }
        assertTrue("passed " + passed, passed > 1000 && passed < 1400);

        // Weights 0.2 and 0.8 over 4000 picks put about 800 on the first, accepted between 600 and
        // 1000.
        List<ThirdPartyVideoPlatformInfoBean> platforms = Arrays.asList(platform("0.2"), platform("0.8"));
        int first = 0;
        for (int i = 0; i < 4000; i++) {
            first += BlockConfigManager.choseThirdPartyInfoBean(platforms) == platforms.get(0) ? 1 : 0;
        }
        assertTrue("first " + first, first > 600 && first < 1000);
        List<ThirdPartyVideoPlatformInfoBean> tiny = Arrays.asList(platform("0.001"), platform("0.004"));
        // For the tiny rates 0.001 and 0.004 the test expects the first bean back.
        assertSame(tiny.get(0), BlockConfigManager.choseThirdPartyInfoBean(tiny));

        initAndWaitUntilCached("video_mixed");
        assertFalse(BlockConfigManager.getInstance().judgeBlockIsAllow("video_off"));
        assertTrue(BlockConfigManager.getInstance().judgeBlockIsAllow("video_mixed"));
        // Only "Adcolony" or "Applovin" is accepted for "video_mixed"; a block that is not allowed
        // gives null.
        String chosen = BlockConfigManager.getInstance().choseLuckyPlatform("video_mixed").thirdPartyName;
        assertTrue(chosen, chosen.equals("Adcolony") || chosen.equals("Applovin"));
        assertNull(BlockConfigManager.getInstance().choseLuckyPlatform("video_off"));
    }

    /**
     * Only the rate is set, since the weighted choice reads nothing else.
     */
    private static ThirdPartyVideoPlatformInfoBean platform(String rate) {
        ThirdPartyVideoPlatformInfoBean bean = new ThirdPartyVideoPlatformInfoBean();
        bean.rate = rate;
        return bean;
    }

    @Test
    public void wifiOnlyConfigPreloadsWhenTheNetworkTurnsToWifi() throws Exception {
        AdSdks.useNetwork(activity, ConnectivityManager.TYPE_MOBILE);
        initAdSdk("WIFI_ONLY_APP_KEY");
        // On a mobile network the Wi-Fi-only config is fetched but not preloaded, even 200 ms
        // after "requestSuccess".
        TestEnv.idleUntil(() -> events.contains("requestSuccess"), 10000);
        TestEnv.idleFor(200);
        assertFalse(sdk.getCacheReady(activity, "video_wifi"));

        AdSdks.useNetwork(activity, ConnectivityManager.TYPE_WIFI);
        // The connectivity broadcast, sent once Wi-Fi is set, is what starts the preload.
        activity.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestEnv.idleUntil(() -> BlockConfigManager.getInstance().getCacheReady("video_wifi"), 5000);
    }

    @Test
    public void configWithoutLifeCycleIsSyncedAgainAfterTheDefaultPeriod() throws Exception {
        initAdSdk("NO_LIFECYCLE_APP_KEY");
        TestEnv.idleUntil(() -> events.contains("videoReady"), 10000);
        // A config without lifeCycle is stored with CONFIG_LIFECYCLE.
        assertEquals(VideoNordeZoPlatformConfiguration.CONFIG_LIFECYCLE, VideoAggregationInfoDB.queryGlobalConfig("NO_LIFECYCLE_APP_KEY").lifeCycle);
        final int asked = server.received("VideoAds/getPicAdList").size();
        // Advancing by that period brings one more getPicAdList request and a second
        // "requestSuccess".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(VideoNordeZoPlatformConfiguration.CONFIG_LIFECYCLE)));
        TestEnv.idleUntil(() -> count("requestSuccess") == 2, 10000);
        assertEquals(asked + 1, server.received("VideoAds/getPicAdList").size());
    }

    @Test
    public void withoutTheServerTheStoredConfigIsUsed() throws Exception {
        initAndWaitUntilCached("video_reward");
        // After a restart with the server stopped, the block becomes ready from the stored config,
        // with no "requestSuccess" after the latest "initFinished".
        AdSdks.restart();
        StubServer.stop();
        try {
            initAdSdk(APPKEY);
            TestEnv.idleUntil(() -> BlockConfigManager.getInstance().getCacheReady("video_reward"), 10000);
            assertFalse(events.subList(events.lastIndexOf("initFinished") + 1, events.size()).contains("requestSuccess"));
        } finally {
            // The finally block restores the server even when an assertion fails.
            TestEnv.setUp();
        }
    }


    @Test
    public void analyticsRecordsArePosted() throws Exception {
        // Only records after this size count, so records posted by earlier tests are ignored.
        final int before = AdEndpoints.records(STAT_HOST).size();
        initAndWaitUntilCached("video_reward");
        showAndWatch("video_reward", true);
        AdSdks.reset();
        List<String> seen = new ArrayList<String>();
        for (String[] record : AdEndpoints.records(STAT_HOST).subList(before, AdEndpoints.records(STAT_HOST).size())) {
            // Every new record carries the app key and channel "1000"; events "1" and "3" also
            // name the block and "Unity".
            assertEquals(APPKEY, record[AdEndpoints.FIELD_APPKEY]);
            assertEquals("1000", record[AdEndpoints.FIELD_CHANNEL]);
            String event = record[AdEndpoints.FIELD_EVENT];
            seen.add(event);
            if (event.equals("1") || event.equals("3")) {
                assertEquals("video_reward", record[AdEndpoints.FIELD_BLOCK]);
                assertEquals("Unity", record[AdEndpoints.FIELD_PLATFORM]);
            }
        }
        // containsAll only requires these event codes to appear, in any order and any number of
        // times.
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("15", "5", "6", "7", "1", "2", "3")));
    }
}
