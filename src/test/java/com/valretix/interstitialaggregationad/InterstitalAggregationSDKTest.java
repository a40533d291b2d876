/*
 * Drives the interstitial SDK under Robolectric the way an app page would: init with an app key,
 * wait until each named block reports its cache ready, then show blocks and read each block's
 * impression count back from AdInfoDB. Every test starts from setUp, which resets both ad SDKs and
 * their databases and puts the device on Wi-Fi, so no singleton, stored config or cached ad
 * carries over between tests. Other tests call BlockConfigManager and AdInfoDB directly to check
 * how configs are stored and replaced, and check the rate draw and the weighted platform choice
 * statistically over 4000 calls.
 */
package com.valretix.interstitialaggregationad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.valretix.interstitialaggregationad.bean.BlockConfigBean;
import com.valretix.interstitialaggregationad.bean.ThirdPartyInfoBean;
import com.valretix.interstitialaggregationad.database.AdInfoDB;
import com.valretix.interstitialaggregationad.listener.InterstitialNordeZoEventListener;
import com.valretix.interstitialaggregationad.listener.InterstitialNordeZoRequestStateListener;
import com.valretix.interstitialaggregationad.retry.RetryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AdEndpoints;
import standin.AdViewer;
import support.AdSdks;
import support.TestEnv;

/** The interstitial ads, through the SDK's calls as MainActivity makes them (InitAdSDK_Page, ShowInterstitialAd). */
@RunWith(RobolectricTestRunner.class)
public class InterstitalAggregationSDKTest {
    /**
     * The key handed to init; the global config is queried under it, and every stats record is
     * expected to carry it.
     */
    private static final String APPKEY = "YOUR_APP_KEY";

    private Activity activity;
    private InterstitalAggregationSDK sdk;

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
        // Runs before the activity is built, so this test's SDK opens new databases and no earlier
        // singleton survives.
        AdSdks.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test runs on a connected Wi-Fi network; a test needing another type would call
        // useNetwork again.
        AdSdks.useNetwork(activity, ConnectivityManager.TYPE_WIFI);
    }

    /** MainActivity.InitAdSDK_Page, then waits until the blocks are cached. */
    private void initAdSdkPage(String... blocks) throws Exception {
        // Leaves sdk set for showInterstitialAd, so that helper works only after this one has run.
        sdk = InterstitalAggregationSDK.getInstance();
        sdk.init(activity, APPKEY);
        for (final String block : blocks) {
            // Polls BlockConfigManager rather than relying on init's return, up to 10 seconds per
            // block, one block after another.
            TestEnv.idleUntil(() -> BlockConfigManager.getInstance().getCacheReady(block), 10000);
        }
    }

    /** MainActivity.ShowInterstitialAd: shows the block if it is cached; true if an ad came on screen. */
    private boolean showInterstitialAd(String block) throws Exception {
        // A block that is not cached is never shown, yet the helper still idles and asks AdViewer,
        // so the call reports false.
        if (sdk.getCacheReady(block)) {
            sdk.show(activity, block);
        }
        // 50 ms of idle time lets the show be posted and the ad come up before AdViewer.closeEarly
        // is asked.
        TestEnv.idleFor(50);
        return AdViewer.closeEarly();
    }

    private static String impression(String block) {
        return AdInfoDB.queryShowLimit(block).impression;
    }

    @Test
    public void initAdSdkPageFetchesAndStoresTheConfigAndPreloads() throws Exception {
        // Records from earlier tests may still be present, so only those added after this count
        // are examined.
        final int before = AdEndpoints.records("stat.adnet.example").size();
        initAdSdkPage("page_admob", "page_partners");
        assertEquals("1800000", AdInfoDB.queryGlobalConfig(APPKEY).lifeCycle);
        // The stored count covers every block in the fetched config, not only the two awaited.
        assertEquals(3, AdInfoDB.queryBlockConfigConfig().size());
        // A preloaded but never shown block has an impression count of 0.
        assertEquals("0", impression("page_partners"));

        // Reset drains HttpExecutor before the records are read, so stats requests sent during
        // preloading have reached the endpoint.
        AdSdks.reset();
        List<String> seen = new ArrayList<String>();
        for (String[] record : AdEndpoints.records("stat.adnet.example").subList(before, AdEndpoints.records("stat.adnet.example").size())) {
            assertEquals(APPKEY, record[AdEndpoints.FIELD_APPKEY]);
            seen.add(record[AdEndpoints.FIELD_EVENT]);
        }
        // containsAll ignores order and extra events, so each of these five codes only has to
        // appear at least once.
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("15", "11", "12", "14", "13")));
    }

    @Test
    public void showInterstitialAdShowsACachedBlockWithinItsLimitOnly() throws Exception {
        initAdSdkPage("page_admob", "page_partners");
        assertTrue(showInterstitialAd("page_partners"));
        // Each successful show raises the block's stored impression count by one.
        assertEquals("1", impression("page_partners"));

        assertTrue(showInterstitialAd("page_admob"));
        assertEquals("1", impression("page_admob"));
        // Waits for page_admob to be cached again after its show, so the next false can come only
        // from the daily limit, not from an empty cache.
        TestEnv.idleUntil(() -> BlockConfigManager.getInstance().getCacheReady("page_admob"), 5000);
        assertFalse("over the daily limit of 1", showInterstitialAd("page_admob"));

        // page_baidu is not reported cached, so showInterstitialAd would skip show for it.
        assertFalse(sdk.getCacheReady("page_baidu"));
    }

    @Test
    public void aRetryPreloadsThePlatformOfItsName() throws Exception {
        initAdSdkPage("page_partners");
        final List<String> ready = new ArrayList<String>();
        // Registers page_retry with its own listener; only onCacheReady records anything, and the
        // test waits on that.
        RetryManager.getInstance().setPlatformParams(activity, "applovin-sdk-key", "page_retry", "", "", new InterstitialNordeZoEventListener() {
            @Override
            public void onAdShow(Activity activity, String ourBlockId) {
            }

            @Override
            public void onAdClose(Activity activity, String ourBlockId) {
            }

            @Override
            public void onAdClick(Activity activity, String ourBlockId) {
            }

            @Override
            public void onAdFailed(Activity activity, String ourBlockId) {
            }

            @Override
            public void onCacheReady(Activity activity, String ourBlockId) {
                ready.add(ourBlockId);
            }
        });
        RetryManager.getInstance().generatePlatformRequest("Applovin");
        // Advances the main looper's clock by 5 seconds, so work scheduled with a delay within
        // that time runs before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // The test's only check is this wait for onCacheReady on page_retry.
        TestEnv.idleUntil(() -> ready.contains("page_retry"), 5000);
    }

    @Test
    public void storedBlocksAreReadBackWithOrWithoutPlatforms() throws Exception {
        // Built only for its effect on AdInfoDB's static state before any static call; the
        // instance is discarded.
        new AdInfoDB("test", null, InterstitalNordeZoConfiguration.DATABASE_VERSION);
        BlockConfigBean none = new BlockConfigBean();
        none.blockId = "page_none";
        BlockConfigBean one = new BlockConfigBean();
        one.blockId = "page_one";
        // page_none keeps configs null while page_one has one platform, so both shapes are written
        // in one call.
        one.configs = Arrays.asList(platform("1"));
        AdInfoDB.insertOrUpdateBlockConfig(Arrays.asList(none, one));
        // Both come back: a block without platforms is still stored.
        assertEquals(2, AdInfoDB.queryBlockConfigConfig().size());
    }

    @Test
    public void aRefreshedConfigIsStoredAndUsed() throws Exception {
        new AdInfoDB("test", null, InterstitalNordeZoConfiguration.DATABASE_VERSION);
        BlockConfigManager manager = BlockConfigManager.getInstance();
        InterstitialNordeZoRequestStateListener listener = new InterstitialNordeZoRequestStateListener() {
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
            }
        };
        // The first save has an empty block list; the second replaces the global config and the
        // blocks, and the asserts check that both the store and BlockConfigManager's static fields
        // hold the second.
        manager.saveConfig(activity, "{\"supportNetworkType\":\"1\",\"lifeCycle\":\"1800000\"}", "[]", "KEY", "1000", listener);
        manager.saveConfig(activity, "{\"supportNetworkType\":\"0\",\"lifeCycle\":\"\"}", "[{\"blockId\":\"page_new\",\"rate\":\"1\",\"configs\":[]}]",
                "KEY", "1000", listener);
        assertEquals("0", AdInfoDB.queryGlobalConfig("KEY").supportNetworkType);
        assertEquals("0", BlockConfigManager.globalConfigBean.supportNetworkType);
        assertEquals("page_new", BlockConfigManager.blockConfigBeanList.get(0).blockId);
        assertEquals(1, AdInfoDB.queryBlockConfigConfig().size());
        // An empty lifeCycle is stored as CONFIG_LIFECYCLE rather than as the empty string.
        assertEquals(InterstitalNordeZoConfiguration.CONFIG_LIFECYCLE, AdInfoDB.queryGlobalConfig("KEY").lifeCycle);
        // Runs what the saves posted to the main looper, so it does not spill into the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void blockRateAndWeightedPlatformChoice() {
        // A rate of 0 never passes and 1 always does, while 1.5 is refused.
        assertFalse(BlockConfigManager.random(0f));
        assertTrue(BlockConfigManager.random(1f));
        assertFalse("a rate above 1 is not a valid rate", BlockConfigManager.random(1.5f));
        int passed = 0;
        for (int i = 0; i < 4000; i++) {
            passed += BlockConfigManager.random(0.3f) ? 1 : 0;
        }
        // With rate 0.3, about 1200 of 4000 draws pass (sd ≈ 29), so 1000 to 1400 leaves about
        // seven standard deviations of slack each side.
        assertTrue("passed " + passed, passed > 1000 && passed < 1400);

        List<ThirdPartyInfoBean> platforms = Arrays.asList(platform("0.2"), platform("0.8"));
        int first = 0;
        for (int i = 0; i < 4000; i++) {
            first += BlockConfigManager.choseThirdPartyInfoBean(platforms) == platforms.get(0) ? 1 : 0;
        }
        // Weights 0.2 and 0.8 should pick the first about 800 times in 4000 (sd ≈ 25), hence the
        // 600 to 1000 window.
        assertTrue("first " + first, first > 600 && first < 1000);
        List<ThirdPartyInfoBean> tiny = Arrays.asList(platform("0.001"), platform("0.004"));
        // With rates this small the first platform is expected back on a single call, checked by
        // identity.
        assertSame(tiny.get(0), BlockConfigManager.choseThirdPartyInfoBean(tiny));
    }

    /**
     * Only the rate is set; every other field keeps its default.
     */
    private static ThirdPartyInfoBean platform(String rate) {
        ThirdPartyInfoBean bean = new ThirdPartyInfoBean();
        bean.rate = rate;
        return bean;
    }
}
