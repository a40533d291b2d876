/*
 * Runs in-app purchases end to end under Robolectric. PaymentEnv starts the environment and the
 * server, Skynet.purchaseProduct opens PayProxyActivity, and PlayStore answers the purchase screen
 * that activity opens, as the Play Store would. BillingService.markPaid decides whether the next
 * purchase of a product goes through. The purchase callback writes lines such as "bought <sku>" or
 * "not bought <sku> <reason>" into the shared got list, which await polls for. Tests then check
 * the payments/create and glepay requests the server received and what the store still owns.
 */
package com.ixlavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Bundle;

import com.android.vending.billing.BillingService;
import com.dornero.android.Skynet;
import com.ixlavik.android.frame.PayProxyActivity;
import com.ixlavik.lib.plugin.PluginManager2;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.leisure.interfaces.OnAppInitListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.PaymentEndpoints;
import standin.StubServer;
import support.PaymentEnv;
import support.PlayStore;
import support.TestEnv;

/**
 * Payments, from Skynet's and Ixlavik's public calls, through the real "pay_ledou" plugin, the payment
 * framework and Google Play billing, against the Play Store and payment server stand-ins. The base and user plugins
 * are recording doubles.
 */
@RunWith(RobolectricTestRunner.class)
public class IxlavikTest {

    static final String TICKETS = "com.talvetro.tastystepsultimate.stack_of_tickets";
    static final String REMOVE_ADS = "com.talvetro.tastystepsultimate.remove_ads";
    /**
     * The four products asked for in pricesComeFromGooglePlay; details come back in this order, so
     * index 0 is TICKETS and index 3 is REMOVE_ADS.
     */
    static final List<String> SKUS = Arrays.asList(TICKETS, "com.talvetro.tastystepsultimate.pile_of_tikects",
            "com.talvetro.tastystepsultimate.heap_of_tickets", REMOVE_ADS);
    /**
     * Payment method id passed to purchaseProduct and createOrder to choose Google Play; method 31
     * is not available in this build.
     */
    static final int GOOGLE_PLAY = 170;

    /**
     * The same list PaymentEnv's purchase callback writes to, so await and the assertions read one
     * place.
     */
    static final List<String> got = PaymentEnv.got;

    private final PaymentEnv env = new PaymentEnv();
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = env.start();
        server = env.server;
    }

    @After
    public void tearDown() throws Exception {
        env.stop();
    }

    private static long login() throws Exception {
        // Returns the player id of the account that logged in; a later call logs in another
        // account.
        return PaymentEnv.login();
    }

    private static void await(final String what) throws Exception {
        PaymentEnv.await(what);
    }

    /** The game's purchase through Skynet; the Play Store's purchase screen answers it. */
    private void buy(String sku) throws Exception {
        Skynet.purchaseProduct(activity, sku, PaymentEnv.purchaseCallback());
        // startNext gives the PayProxyActivity the purchase opened, and answerPurchase answers its
        // store screen, paid or not as markPaid decided.
        PlayStore.answerPurchase(PlayStore.startNext(PayProxyActivity.class));
    }

    @Test
    public void initializePassesThePaymentStep() throws Exception {
        // got is cleared so the expected list holds only what initialize produced: the base plugin
        // double's initialize call, then completion.
        got.clear();
        env.initialize();
        assertEquals(Arrays.asList("skynet_base.initialize", "completed"), got);
        assertTrue(Ixlavik.isSdkInitCompleted());
        assertTrue(PluginManager2.getInstance(null).getPlugin("payment") != null);
    }

    @Test
    public void switchesOfAGooglePlayBuild() {
        assertTrue(Skynet.isSoundEnabled());
        assertEquals(Ixlavik.SOUND_STATUS_LAST_SET, Skynet.getSoundStatus());
        assertFalse(Skynet.isOperaterVersion());
    }

    @Test
    public void pricesComeFromGooglePlay() throws Exception {
        final List<String> details = new CopyOnWriteArrayList<String>();
        Ixlavik.PaymentListener listener = new Ixlavik.PaymentListener() {
            public void onSuccess(String product) {
                details.add(product);
            }

            public void onFail(String message) {
                details.add("failed " + message);
            }
        };
        Ixlavik.getProductFromGoogle(activity, new ArrayList<String>(SKUS), listener);
        // One callback per product, so the wait ends at four.
        TestEnv.idleUntil(() -> details.size() == 4, 10000);
        JSONObject first = new JSONObject(details.get(0));
        assertEquals(TICKETS, first.getString("productId"));
        assertEquals("$0.99", first.getString("price"));
        assertEquals("USD", first.getString("price_currency_code"));
        assertEquals(REMOVE_ADS, new JSONObject(details.get(3)).getString("productId"));

        details.clear();
        // An unknown product gives a single onFail with "no product details".
        Ixlavik.getProductFromGoogle(activity, new ArrayList<String>(Arrays.asList("no.such.product")), listener);
        TestEnv.idleUntil(() -> details.size() == 1, 10000);
        assertEquals("failed no product details", details.get(0));
    }

    @Test
    public void unpaidPurchaseFails() throws Exception {
        login();
        buy(TICKETS);
        // Without markPaid the store answers with failure; the order was created on the server,
        // but nothing was sent for verification (no glepay).
        await("not bought " + TICKETS + " purchase failed");
        assertEquals(1, server.received("payments/create").size());
        assertTrue(server.received("glepay").isEmpty());
    }

    @Test
    public void paidPurchaseIsVerifiedAndConsumed() throws Exception {
        login();
        BillingService.markPaid(TICKETS);
        buy(TICKETS);
        await("bought " + TICKETS);
        // The glepay request carries the order id, and the server marks that order paid once it
        // verifies the purchase.
        String order = server.received("glepay").get(0).param("orderId");
        // After verification the purchase is consumed, so the store owns nothing afterwards.
        assertTrue(PaymentEndpoints.isPaid(order));
        // consumed: the Play Store has nothing owned left, so the same product can be bought again
        assertEquals(0, new BillingService(activity).getPurchases(3, activity.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
    }

    @Test
    public void wrongSignFailsThePurchase() throws Exception {
        login();
        BillingService.markPaid(TICKETS);
        Skynet.purchaseProduct(activity, TICKETS, PaymentEnv.purchaseCallback());
        Activity proxy = PlayStore.startNext(PayProxyActivity.class);
        // The secret is changed only once the store screen has been requested, so the order was
        // created with the right one and only later requests are signed with the wrong secret.
        TestEnv.idleUntil(() -> shadowOf(proxy).getLastIntentSenderRequest() != null, 10000);
        SkynetCache.get().put(SkynetCache.KEY_CONSUMER_SECRET, "not-the-game's-secret");
        SkynetCache.get().commit();
        try {
            PlayStore.answerPurchase(proxy);
            await("not bought " + TICKETS + " purchase failed");
        } finally {
            SkynetCache.get().put(SkynetCache.KEY_CONSUMER_SECRET, "YOUR_SKYNET_SECRET");
            SkynetCache.get().commit();
        }
        assertFalse(PaymentEndpoints.isPaid(server.received("glepay").get(0).param("orderId")));
    }

    @Test
    public void purchaseWithAGivenMethod() throws Exception {
        login();
        // Method 31 is answered with "payment method not available" before any store screen opens.
        Skynet.purchaseProduct(activity, TICKETS, 31, 1f, PaymentEnv.purchaseCallback());
        await("not bought " + TICKETS + " payment method not available");
        BillingService.markPaid(TICKETS);
        Skynet.purchaseProduct(activity, TICKETS, GOOGLE_PLAY, 1f, PaymentEnv.purchaseCallback());
        PlayStore.answerPurchase(PlayStore.startNext(PayProxyActivity.class));
        await("bought " + TICKETS);
    }

    /** A purchase left owned (paid, never consumed) is consumed before the product is bought again. */
    @Test
    public void ownedPurchaseIsConsumedFirst() throws Exception {
        login();
        BillingService store = new BillingService(activity);
        BillingService.markPaid(REMOVE_ADS);
        Bundle earlier = store.getBuyIntent(3, activity.getPackageName(), REMOVE_ADS, "inapp", "lost-order");
        // Makes an earlier paid purchase that is never consumed, then runs the googleplay plugin's
        // app init with it still owned.
        BillingService.answer(shadowOf((PendingIntent) earlier.getParcelable("BUY_INTENT")).getSavedIntent());
        ((OnAppInitListener) PluginManager2.getInstance(null).getPlugin("googleplay")).onAppInit(activity);
        buy(REMOVE_ADS);
        // Buying REMOVE_ADS again is reported as failed, and the store ends with nothing owned:
        // the earlier owned purchase was consumed.
        await("not bought " + REMOVE_ADS + " purchase failed");
        assertEquals(0, store.getPurchases(3, activity.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
    }

    @Test
    public void orderIsCreatedOnTheServer() throws Exception {
        login();
        final List<PluginResult> results = new CopyOnWriteArrayList<PluginResult>();
        Map<String, Object> userData = new HashMap<String, Object>();
        userData.put("role", "knight");
        // The 0.5f argument scales the amount: the product's 0.99 times 0.5 gives the 0.495
        // asserted below, and userData entries go to the server as request parameters such as
        // role.
        Skynet.createOrder(activity, GOOGLE_PLAY, TICKETS, "extra-1", userData, "server-2", 0.5f, results::add);
        TestEnv.idleUntil(() -> results.size() == 1, 10000);
        Skynet.createOrder(activity, GOOGLE_PLAY, "no.such.product", "", null, "", 1f, results::add);
        TestEnv.idleUntil(() -> results.size() == 2, 10000);
        Map<?, ?> order = (Map<?, ?>) results.get(0).getRawMessage();
        assertEquals(TICKETS, order.get("product.identifier"));
        // The tolerance 1e-6 absorbs float rounding of 0.99 × 0.5.
        assertEquals(0.495f, (Float) order.get("amount"), 1e-6);
        assertEquals("knight", server.received("payments/create").get(0).param("role"));
        assertEquals(PluginResult.Status.ERROR, results.get(1).getStatus());
        // An unknown product fails with this exact message, and no payments/create request is sent
        // for it.
        assertEquals("product no found", results.get(1).getMessage());
        // a caller that wants no answer: the order is made, and its answer goes nowhere
        Skynet.createOrder(activity, GOOGLE_PLAY, TICKETS, "", null, "", 1f, null);
        Skynet.createOrder(activity, GOOGLE_PLAY, "no.such.product", "", null, "", 1f, null);
        TestEnv.idleUntil(() -> server.received("payments/create").size() == 2, 10000);
        // A short wait lets the answers of the two null-callback calls be delivered before the
        // test ends.
        TestEnv.idleFor(200);
    }

    /** Givens of a product, the player's givens list, and what the player owns, which follows the account. */
    @Test
    public void givensAndPurchasedProductsFollowTheAccount() throws Exception {
        // The givens of a product are known before any login; an unknown product gives an empty
        // JSON array.
        assertEquals("[{\"name\":\"tickets\",\"count\":50}]", Skynet.getGivensForProduct(TICKETS));
        assertEquals("[]", Skynet.getGivensForProduct("no.such.product"));
        long player = login();
        // Login puts the user and game ids into SkynetCache.
        assertEquals("u" + player, SkynetCache.get().get("user_id"));
        assertEquals("g-7", SkynetCache.get().get("game_id"));
        BillingService.markPaid(REMOVE_ADS);
        buy(REMOVE_ADS);
        await("bought " + REMOVE_ADS);
        assertTrue(Skynet.isProductPurchased(REMOVE_ADS));
        Skynet.getGivensListForProduct(new Skynet.SkynetCallBack() {
            public void onSucceeded(String list) {
                got.add("givens " + list);
            }

            public void onFailed(String error) {
                got.add("no givens " + error);
            }
        });
        TestEnv.idleUntil(() -> got.stream().anyMatch(s -> s.startsWith("givens ")), 10000);
        // The givens entry is found among the other lines in got, and substring(7) drops the
        // 7-character "givens " prefix.
        String list = got.stream().filter(s -> s.startsWith("givens ")).findFirst().get().substring(7);
        assertEquals(REMOVE_ADS, new JSONArray(list).getJSONObject(0).getString("identifier"));

        // A second login is another account, which owns nothing, so ownership follows the account
        // and not the device.
        login();
        assertFalse(Skynet.isProductPurchased(REMOVE_ADS));
    }
}
