/*
 * Drives the payment SDK's public calls inside a Robolectric activity and checks each callback's
 * text against what the payment server stub and the Play Store helper answer. The callbacks made
 * by cb, listener and charge append "name result" strings to the shared got list, and answer waits
 * for an entry under its name, then removes it, so one name can serve several calls in a row.
 * find, first, shown, tap and tapItem walk the view tree of the newest open dialog to press
 * buttons and rows the way a player would. setUp clears the stored method-choice preferences and
 * WalletPlugin's payments before each test. tearDown withdraws the second method and stops the
 * environment.
 */
package com.ixlavik.android.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.dornero.android.Skynet;
import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.frame.ui.MethodSelectDialog;
import com.s1.lib.internal.SkynetCache;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.PaymentEndpoints;
import standin.StubServer;
import support.PaymentEnv;
import support.PlayStore;
import support.TestEnv;
import support.WalletPlugin;

/**
 * The payment framework's method choice, agreements, SMS support, redeem, exit and the charge page, from
 * Skynet's and Ixlavik's public calls through the real "pay_ledou" plugin, against the Play Store and payment server
 * stand-ins. A second method (WalletPlugin) is offered where a choice is needed.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentPluginTest {

    /**
     * Product identifiers the tests buy or query; the server answers them differently, e.g.
     * TICKETS has SMS support and HEAP does not.
     */
    static final String TICKETS = "com.talvetro.tastystepsultimate.stack_of_tickets";
    static final String HEAP = "com.talvetro.tastystepsultimate.heap_of_tickets";
    static final String COINS_100 = "com.talvetro.tastystepsultimate.coins_100";
    static final String COINS_550 = "com.talvetro.tastystepsultimate.coins_550";
    /**
     * This is the same static list as PaymentEnv.got, so it outlives the test instance; only
     * answer removes entries, and anything else stays for later contains checks.
     */
    static final List<String> got = PaymentEnv.got;

    private final PaymentEnv env = new PaymentEnv();
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server is read from env only after start has returned the activity every test uses.
        activity = env.start();
        server = env.server;
        // Both clears keep an earlier test's payments from counting as history, which could let
        // the framework pick a method without asking; commit writes synchronously, so the clear is
        // done before the test body runs.
        WalletPlugin.paid.clear();
        prefs().edit().clear().commit();
    }

    /** The payment history and profiles kept for the method choice (in the SDK's first application context). */
    static SharedPreferences prefs() {
        // serverMethod and the payment history are read from this file, in private mode, through
        // the cache's application context.
        return SkynetCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() throws Exception {
        // The next test starts without the second method, as methodAvailableOrNotAndPayInfo
        // expects before it calls offer.
        WalletPlugin.offered = false;
        env.stop();
    }

    /**
     * A success logs "name result" and a failure logs "name failed result", so answer(name)
     * returns either the bare result or a string starting with "failed ".
     */
    static Skynet.SkynetCallBack cb(final String name) {
        return new Skynet.SkynetCallBack() {
            public void onSucceeded(String result) {
                got.add(name + " " + result);
            }

            public void onFailed(String result) {
                got.add(name + " failed " + result);
            }
        };
    }

    /** What reached got under the name (and clears it), waiting for it. */
    static String answer(final String name) throws Exception {
        // Waits up to 10000 ms for an entry that begins with the name and a space; the space keeps
        // "own" from matching a longer name that starts the same way.
        TestEnv.idleUntil(() -> got.stream().anyMatch(s -> s.startsWith(name + " ")), 10000);
        // findFirst takes the oldest matching entry when several calls under one name are pending.
        String entry = got.stream().filter(s -> s.startsWith(name + " ")).findFirst().get();
        // Removing the entry lets the next call reuse the name, as "available" and "unsign" do.
        got.remove(entry);
        // Cuts off the name and its space, e.g. "sms failed sms not supported" becomes "failed sms
        // not supported".
        return entry.substring(name.length() + 1);
    }

    /**
     * Depth-first, in child order, for a TextView whose trimmed text equals the text exactly;
     * buttons are TextViews too, so they match. It returns null when nothing matches.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text)) {
            return root;
        }
        // On a leaf the instanceof check ends the loop at once, so only ViewGroups are descended.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Same depth-first walk as find, but it matches on class, and the root itself counts.
     */
    static <T> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The dialog on screen opened last, or null. */
    static Dialog shown() {
        // ShadowDialog keeps every dialog ever shown, so the list runs backwards and dismissed
        // dialogs are skipped, giving the newest one still on screen.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Taps the text (or the row holding it) in the dialog on screen. */
    static void tap(String text) throws Exception {
        // Waits until some open dialog holds the text, then searches again, because the dialog may
        // have changed while idling.
        TestEnv.idleUntil(() -> shown() != null && find(shown().getWindow().getDecorView(), text) != null, 10000);
        View view = find(shown().getWindow().getDecorView(), text);
        (view.hasOnClickListeners() ? view : (View) view.getParent()).performClick();
        // Idles 50 ms so work posted by the click runs before the next step.
        TestEnv.idleFor(50);
    }

    static void tapItem(Dialog dialog, int position) {
        ListView list = first(dialog.getWindow().getDecorView(), ListView.class);
        // The row is a fresh view built by the adapter for that position, with position reused as
        // the id; the dialog must hold a ListView.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void predictedPaymentIsTheServersChoice() throws Exception {
        // Before PaymentEnv.login the call fails, and the failure text is the server's 404 error
        // JSON.
        Skynet.getPredictPayment((java.util.Map<String, Object>) null, cb("any"));
        assertEquals("failed {\"error_code\":\"404\",\"error_msg\":\"payment not found\"}", answer("any"));
        PaymentEnv.login();
        // Login stores the server's method 170 and a rate of 0.9 for method 31 and product "101".
        // The default -100 can never equal 170, so the wait holds until the value is written, and
        // the prediction is not asked too early.
        TestEnv.idleUntil(() -> prefs().getInt("serverMethod", -100) == 170 && ThirdPartManager.getProductRate(31, "101") == 0.9, 10000);
        Skynet.getPredictPayment((java.util.Map<String, Object>) null, cb("any"));
        // With no product, the answer names method 170 with its label and discount 1.
        assertEquals("{\"methodid\":170,\"label\":\"Google Play\",\"discount\":1}", answer("any"));
        Skynet.getPredictPayment(HEAP, null, cb("heap"));
        JSONObject heap = new JSONObject(answer("heap"));
        assertEquals(170, heap.getInt("methodid"));
        // With a product id the answer also carries a price, which is compared as a double with a
        // tolerance of 1e-9.
        assertEquals(9.99, heap.getDouble("price"), 1e-9);
        Skynet.getPredictPayment("no.such.product", null, cb("none"));
        // Only the "failed " prefix is checked for an unknown product.
        assertTrue(answer("none").startsWith("failed "));
    }

    @Test
    public void methodAvailableOrNotAndPayInfo() throws Exception {
        // Method 170 is available from the start, while WalletPlugin.METHOD is not until offer;
        // after the offer, getPayInfo lists it second.
        Skynet.isAvailablePayment(activity, 170, cb("available"));
        assertEquals("{\"methodid\":170,\"label\":\"Google Play\"}", answer("available"));
        Skynet.isAvailablePayment(activity, WalletPlugin.METHOD, cb("available"));
        assertEquals("failed payment method not available", answer("available"));

        WalletPlugin.offer(activity);
        Skynet.getPayInfo(activity, cb("info"));
        JSONObject info = new JSONObject(answer("info"));
        assertEquals("Google Play", info.getJSONArray("methods").getJSONObject(0).getString("label"));
        assertEquals(WalletPlugin.METHOD, info.getJSONArray("methods").getJSONObject(1).getInt("methodid"));
        assertEquals(1, info.getInt("third_pay_program"));
        assertFalse(info.getBoolean("alipay_agreement"));
    }

    /** With two methods and none predicted, the player chooses one, or closes the dialog and buys nothing. */
    @Test
    public void methodSelectDialogChoosesOrCancels() throws Exception {
        // Two methods are offered, and setUp left no history or server choice, so the purchase
        // opens a MethodSelectDialog instead of paying at once.
        WalletPlugin.offer(activity);
        Skynet.PurchaseCallback purchase = PaymentEnv.purchaseCallback();
        Skynet.purchaseProduct(activity, TICKETS, purchase);
        TestEnv.idleUntil(() -> shown() instanceof MethodSelectDialog, 10000);
        // cancel, not dismiss, takes the cancel path, which reports "not bought ... cancel".
        shown().cancel();
        PaymentEnv.await("not bought " + TICKETS + " cancel");

        Skynet.purchaseProduct(activity, TICKETS, purchase);
        TestEnv.idleUntil(() -> shown() instanceof MethodSelectDialog, 10000);
        Dialog dialog = shown();
        assertEquals(2, first(dialog.getWindow().getDecorView(), ListView.class).getAdapter().getCount());
        // Row 1 is the second method; WalletPlugin.paid then holding a single TICKETS payment
        // shows that this method paid.
        tapItem(dialog, 1);
        PlayStore.startNext(PayProxyActivity.class);
        PaymentEnv.await("bought " + TICKETS);
        assertEquals(1, WalletPlugin.paid.size());
        assertEquals(TICKETS, WalletPlugin.paid.get(0).get("identifier"));
    }

    @Test
    public void agreementQuerySignAckUnsign() throws Exception {
        PaymentEnv.login();
        // Waits until login has put alipay_agreement 0 into the cache, so the query below sees the
        // stored state.
        TestEnv.idleUntil(() -> Integer.valueOf(0).equals(SkynetCache.get().get("alipay_agreement")), 10000);
        Skynet.thirdpayAgreementQuery(157, cb("query"));
        assertEquals("{\"methodid\":157,\"state\":0}", answer("query"));
        // Method 157 moves through states 0, 2, 1 and back to 0. "12345" is refused as a mobile
        // number, and the acknowledgement only passes with the code PaymentEndpoints.smsTo gives
        // for the number that signed.
        Skynet.thirdpayAgreementSign(157, "12345", "player@example.com", cb("sign"));
        assertEquals("failed invalid mobile number", answer("sign"));
        Skynet.thirdpayAgreementSign(157, "13800000021", "player@example.com", cb("sign"));
        assertEquals("{\"methodid\":157,\"state\":2}", answer("sign"));
        Skynet.thirdpaySignAckVerify(157, "wrong", cb("ack"));
        assertEquals("failed wrong acknowledgement code", answer("ack"));
        Skynet.thirdpaySignAckVerify(157, PaymentEndpoints.smsTo("13800000021"), cb("ack"));
        assertEquals("{\"methodid\":157,\"state\":1}", answer("ack"));
        Skynet.thirdpayAgreementunsign(157, cb("unsign"));
        assertEquals("{\"methodid\":157,\"state\":0}", answer("unsign"));
        // A second unsign fails with "not signed".
        Skynet.thirdpayAgreementunsign(157, cb("unsign"));
        assertEquals("failed not signed", answer("unsign"));
    }

    /** SMS support by the product's price; the game's own version goes with the requests. */
    @Test
    public void smsSupportAndVersion() throws Exception {
        PaymentEnv.login();
        // The version is set before the request, so the a_meta header of payments/sms_support
        // carries "gv":"9.9.9".
        Ixlavik.setCustomVersion("9.9.9");
        Skynet.isSupportSms(TICKETS, cb("sms"));
        // A supported product answers with its own id.
        assertEquals(TICKETS, answer("sms"));
        Skynet.isSupportSms(HEAP, cb("sms"));
        assertEquals("failed sms not supported", answer("sms"));
        assertTrue(server.received("payments/sms_support").get(0).header("a_meta").contains("\"gv\":\"9.9.9\""));
    }

    /** A product the signed-in player paid for is owned; an unowned one, or another player's, is not. */
    @Test
    public void ownedProductOfTheSignedInPlayer() throws Exception {
        long player = PaymentEnv.login();
        // The product is marked paid before the purchase, so answerPurchase completes it.
        BillingService.markPaid(TICKETS);
        Skynet.purchaseProduct(activity, TICKETS, PaymentEnv.purchaseCallback());
        PlayStore.answerPurchase(PlayStore.startNext(PayProxyActivity.class));
        PaymentEnv.await("bought " + TICKETS);
        // Ownership is asked with "u" plus the player id from login; player + 1 is a different
        // player, who does not own TICKETS.
        Skynet.isOwnProudct("u" + player, TICKETS, cb("own"));
        assertEquals(TICKETS, answer("own"));
        Skynet.isOwnProudct("u" + player, HEAP, cb("own"));
        assertEquals("failed product not owned", answer("own"));
        Skynet.isOwnProudct("u" + (player + 1), TICKETS, cb("own"));
        assertEquals("failed product not owned", answer("own"));
    }

    @Test
    public void redeemAGoodAndABadCode() throws Exception {
        PaymentEnv.login();
        Skynet.RedeemListener view = listener("view");
        Skynet.showRedeemView(activity, view);
        TestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Text typed into the dialog's EditText reaches the RedeemListener as a success once the
        // positive button is pressed.
        first(dialog.getWindow().getDecorView(), EditText.class).setText("lantern-welcome");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("lantern-welcome", answer("view"));

        Skynet.getRedeemResult(activity, "lantern-welcome", listener("redeem"));
        // A known code yields a givens array of items and counts; an unknown code fails with
        // "invalid code".
        assertEquals("[{\"name\":\"tickets\",\"count\":20}]",
                new JSONObject(answer("redeem")).getJSONArray("givens").toString());
        Skynet.getRedeemResult(activity, "no-such-code", listener("redeem"));
        assertEquals("failed invalid code", answer("redeem"));
    }

    /**
     * Same logging scheme as cb, for the redeem callbacks.
     */
    static Skynet.RedeemListener listener(final String name) {
        return new Skynet.RedeemListener() {
            public void onRedeemSucceed(String response) {
                got.add(name + " " + response);
            }

            public void onRedeemFail(String error) {
                got.add(name + " failed " + error);
            }
        };
    }

    @Test
    public void exitConfirmedOrCanceled() throws Exception {
        Ixlavik.ExitCallback exit = new Ixlavik.ExitCallback() {
            public void onExitConfirmed() {
                got.add("exit confirmed");
            }

            public void onExitCanceled() {
                got.add("exit canceled");
            }
        };
        // The same callback serves both dialogs: "Quit" confirms and "Cancel" cancels.
        Ixlavik.showExit(activity, exit);
        tap("Quit");
        PaymentEnv.await("exit confirmed");
        Ixlavik.showExit(activity, exit);
        tap("Cancel");
        PaymentEnv.await("exit canceled");
    }

    static Ixlavik.ChargeCallback charge() {
        return new Ixlavik.ChargeCallback() {
            public void onChargePageFinished() {
                got.add("charge finished");
            }

            // cpTransactionId ends the logged line, and the tests compare it with a product
            // identifier.
            public void onOrderCreated(String extraInfo, String serverId, String cpTransactionId) {
                got.add("charged " + extraInfo + " " + serverId + " " + cpTransactionId);
            }
        };
    }

    /** The player picks the amount and the method, pays, and the page closes: the game hears of the charge. */
    @Test
    public void chargePagePickAmountAndMethodThenPay() throws Exception {
        PaymentEnv.login();
        BillingService.markPaid(COINS_550);
        Ixlavik.showChargePage("extra-1", "server-2", Ixlavik.PAY_AFTER_CREATED, charge());
        // The second amount tap overrides the first: the order is for product_id 106, and
        // cpTransactionId comes back as COINS_550, the product marked paid.
        tap("0.99");
        tap("4.99");
        tap("Google Play");
        tap("Google Play");
        tap("Pay");
        PlayStore.answerPurchase(PlayStore.startNext(PayProxyActivity.class));
        PaymentEnv.await("charge finished");
        assertTrue(got.contains("charged extra-1 server-2 " + COINS_550));
        // The create request carries product_id and passes extraInfo and serverId through as
        // extral_info and server_id.
        StubServer.Request order = server.received("payments/create").get(0);
        assertEquals("106", order.param("product_id"));
        assertEquals("extra-1", order.param("extral_info"));
        assertEquals("server-2", order.param("server_id"));
    }

    /** The page of one product lists the methods; an unpaid charge leaves it open, and closing it ends it. */
    @Test
    public void chargePageOfOneProductTapsAMethodOrCloses() throws Exception {
        PaymentEnv.login();
        // Nothing is marked paid here, so the purchase goes unpaid.
        Ixlavik.showChargePage(0.99f, COINS_100, "extra-3", "server-4", Ixlavik.PAY_AFTER_CREATED, charge());
        TestEnv.idleUntil(() -> shown() != null, 10000);
        Dialog page = shown();
        tapItem(page, 0);
        PlayStore.answerPurchase(PlayStore.startNext(PayProxyActivity.class));
        // After the order reaches payments/create, 300 ms more gives any close time to happen
        // before the page is checked.
        TestEnv.idleUntil(() -> server.received("payments/create").size() == 1, 10000);
        TestEnv.idleFor(300);
        assertTrue(page.isShowing());
        assertFalse(got.stream().anyMatch(s -> s.startsWith("charge")));
        // Closing ends the page with "charge finished" but no "charged" entry.
        tap("Close");
        PaymentEnv.await("charge finished");
        assertFalse(got.stream().anyMatch(s -> s.startsWith("charged")));
    }
}
