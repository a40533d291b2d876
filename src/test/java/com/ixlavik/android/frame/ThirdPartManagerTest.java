package com.ixlavik.android.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.frame.bean.Item;
import com.ixlavik.lib.bean.PaymentMethod;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResult.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import support.WalletPlugin;

/**
 * The method-choice rules payments rest on: which method is taken without asking (history, the Alipay fast
 * user and its limit, the server's choice), which methods the cashier lists, and when the cancels of a method stop
 * it being taken.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartManagerTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // The Activity is built first so that SkynetCache has a context, which gives the prefs
        // below a place to live.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkynetCache.get(activity);
        prefs = SkynetCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE);
        // The "ixlavik_p" prefs hold the pay history and the server's choice, so they are cleared
        // to keep one test's results out of the next.
        prefs.edit().clear().commit();
        // The field is static, so it keeps its value across tests that share a class loader. It is
        // set back to false here so every test starts with fast pay unconsumed.
        Field consumed = ThirdPartManager.class.getDeclaredField("alipayFastConsumed");
        consumed.setAccessible(true);
        consumed.set(null, false);
    }

    @After
    public void tearDown() {
        // The flag is static and only cancelsReachTheLimit sets it, so it is cleared here to keep
        // it out of later tests.
        WalletPlugin.offered = false;
    }

    /**
     * Within the same kind, a higher priority value ranks first. For example, priority 9 comes
     * before priority 2.
     */
    static PaymentMethod method(int id, boolean thirdPart, int priority) {
        PaymentMethod method = new PaymentMethod();
        method.methodId = id;
        method.methodLabelStringId = "m" + id;
        method.isThirdPartPay = thirdPart;
        method.priority = priority;
        return method;
    }

    static Item item(float price) {
        Item item = new Item();
        item.product = new Ixlavik.Product();
        item.product.price = price;
        return item;
    }

    /** A third-party method is taken after one success, a native one after two in a row. */
    @Test
    public void historyDecidesFirst() {
        // A result of -1 means no method is taken without asking.
        ArrayList<PaymentMethod> methods = new ArrayList<PaymentMethod>(Arrays.asList(method(170, false, 1), method(31, true, 1)));
        assertEquals(-1, ThirdPartManager.chooseMethodId(methods, item(1)));
        ThirdPartManager.recordPayResult("31", Status.OK);
        assertEquals(31, ThirdPartManager.chooseMethodId(methods, item(1)));
        // The choice follows the latest method paid with, so one native success also ends 31's
        // claim.
        ThirdPartManager.recordPayResult("170", Status.OK);
        assertEquals(-1, ThirdPartManager.chooseMethodId(methods, item(1)));
        ThirdPartManager.recordPayResult("170", Status.OK);
        assertEquals(170, ThirdPartManager.chooseMethodId(methods, item(1)));
    }

    /** Without history: Alipay fast pay (157) for its users up to the limit (then Alipay, 31), else the server's choice while offered. */
    @Test
    public void fastPayUserThenServersChoice() {
        ArrayList<PaymentMethod> methods = new ArrayList<PaymentMethod>(
                Arrays.asList(method(170, false, 1), method(31, true, 1), method(157, true, 1)));
        // The fast user and the server's choice are both set, so the fast user rule is shown to
        // win.
        prefs.edit().putInt("serverMethod", 170).putBoolean("isAlipayFastUser", true).commit();
        assertEquals(157, ThirdPartManager.chooseMethodId(methods, item(6)));
        // A price of 99 is above the fast pay limit, so Alipay (31) is taken instead of 157.
        assertEquals(31, ThirdPartManager.chooseMethodId(methods, item(99)));
        prefs.edit().putBoolean("isAlipayFastUser", false).commit();
        assertEquals(170, ThirdPartManager.chooseMethodId(methods, item(6)));
        // Method 44 is not in the list. It is not taken, and the stored choice is overwritten with
        // -100.
        prefs.edit().putInt("serverMethod", 44).commit();
        assertEquals(-1, ThirdPartManager.chooseMethodId(methods, item(6)));
        assertEquals(-100, prefs.getInt("serverMethod", 0));
    }

    /** The cashier lists the first native method by priority, then two third-party ones by priority. */
    @Test
    public void cashierListRules() {
        // The natives are 1001(9), 2(5) and 170(1). With 1001 never shown, 2 leads. The
        // third-party methods without 79 and 157 are 44(9), 3(2) and 31(1), so 44 and 3 are
        // listed.
        ArrayList<SelectMeThod> list = ThirdPartManager.filterSelectMethods(Arrays.asList(method(170, false, 1),
                method(1001, false, 9), method(2, false, 5), method(31, true, 1), method(44, true, 9),
                method(79, true, 7), method(157, true, 8), method(3, true, 2)), item(1));
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (SelectMeThod m : list) {
            ids.add(m.methodid);
        }
        // 1001 is never shown, WeChat (79) needs its app, Alipay fast pay (157) is not listed
        assertEquals(Arrays.asList(2, 44, 3), ids);
    }

    /** Two cancels in a row of a third-party method reach its limit and drop the server's choice; an error starts over. */
    @Test
    public void cancelsReachTheLimit() {
        // The wallet plugin is offered for this test only, and tearDown withdraws it.
        WalletPlugin.offer(SkynetCache.get().getApplicationContext());
        ThirdPartManager.recordPayResult("31", Status.CANCEL);
        assertFalse(ThirdPartManager.checkCancelLimit(31));
        ThirdPartManager.recordPayResult("31", Status.CANCEL);
        assertTrue(ThirdPartManager.checkCancelLimit(31));
        // Reaching the limit writes -1, which differs from the -100 written for an unlisted server
        // choice.
        assertEquals(-1, prefs.getInt("serverMethod", -100));
        // Only consecutive cancels count, so an ERROR sets the run back to zero.
        ThirdPartManager.recordPayResult("31", Status.ERROR);
        assertFalse(ThirdPartManager.checkCancelLimit(31));
    }
}
