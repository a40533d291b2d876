/*
 * Exercises the notice plugin: loading the notice list through Skynet, its per-notice counters and
 * "never show" flags, the single notice dialog, and the delayed popup. A PlayerEnv starts an
 * activity and a server in setUp and stops them in tearDown. setUp also empties the cached list
 * and the player's notice config so each test loads afresh. Callback results are kept as strings
 * in got, and views are found by walking a dialog's view tree with collect. Requests to
 * casual_notice/list are counted on env.server to show when the cached list is reused.
 */
package com.dornero.android.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetNotice;
import com.dornero.android.notice.dialog.NoticeDialog;
import com.dornero.android.notice.dialog.ShowAllNoticeDialog;
import com.s1.lib.internal.DataCache;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import support.PlayerEnv;
import support.TestEnv;

/** The notice plugin against the stand-in's notices (stubs/data/activity/notices.json). */
@RunWith(RobolectricTestRunner.class)
public class NoticePluginTest {

    private final PlayerEnv env = new PlayerEnv();
    private final List<String> got = new CopyOnWriteArrayList<String>();
    /**
     * Records the popup's status: "popup OK" after closing, "popup CANCEL" when nothing is left to
     * show, "popup ERROR" on a failed load.
     */
    private final PluginResultHandler popupHandler = result -> got.add("popup " + result.getStatus());
    private Activity activity;
    private NoticePlugin plugin;

    @Before
    public void setUp() throws Exception {
        activity = env.start();
        plugin = (NoticePlugin) PluginManager.getDefault(null).findPlugin("notice");
        DataCache.getInstance().put("casual_notice/list", "", 0);
        SkynetCache.get().put("casual_notice/list", null);
        // Clears the player's counters and flags so the quantity rules start from nothing.
        plugin.noticeConfig.getPlayerNotices().clear();
    }

    @After
    public void tearDown() throws Exception {
        env.stop();
    }

    private List<String> noticeTitles() throws Exception {
        final List<String> titles = new ArrayList<String>();
        // Cleared first so the wait below ends on this call's answer; titles stay empty if the
        // call fails.
        got.clear();
        Skynet.getNoticeContent(new Skynet.OnNoticeCallBack() {
            public void onFailed(String result) {
                got.add("failed " + result);
            }

            public void onSucceeded(List<SkynetNotice> notices) {
                for (SkynetNotice n : notices)
                    titles.add(n.title);
                got.add("notices");
            }
        });
        TestEnv.idleUntil(() -> !got.isEmpty(), 5000);
        return titles;
    }

    /**
     * Depth-first: a view is added before its children, so boxes come back in view-tree order,
     * matching the notice order.
     */
    private static void collect(View view, Class<?> type, List<View> into) {
        if (type.isInstance(view))
            into.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            collect(((ViewGroup) view).getChildAt(i), type, into);
    }

    /** Opens the popup (after its delay) and gives its "never show again" boxes. */
    private List<View> popup(boolean showAll) throws Exception {
        // The dialog shown before is remembered so the wait ends only when a new one appears,
        // after the popup's delay.
        Dialog before = ShadowDialog.getLatestDialog();
        plugin.showNotice(showAll, popupHandler);
        TestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() != before, 5000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShowAllNoticeDialog);
        List<View> boxes = new ArrayList<View>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CheckBox.class, boxes);
        return boxes;
    }

    private void closePopup() throws Exception {
        got.clear();
        // Clicks the view with id 0x4001 in the latest dialog as the close button, then waits for
        // OK.
        ShadowDialog.getLatestDialog().findViewById(0x4001).performClick();
        TestEnv.idleUntil(() -> got.contains("popup OK"), 5000);
    }

    /**
     * The live notices come once loaded; "once" notices (quantity 3) are dropped after their first showing, daily
     * ones (quantity 1) until the next day, others stay. A "never show" flag beside them leaves the counters be.
     */
    @Test
    public void noticeContentFollowsTheQuantityRules() throws Exception {
        assertEquals(Arrays.asList("Welcome", "Daily gift", "Maintenance"), noticeTitles());
        assertEquals("1000", env.server.received("casual_notice/list").get(0).param("channel_id"));

        // The ids are 11, 12 and 13 in the order Welcome, Daily gift, Maintenance. Flagging 13 as
        // never show leaves Maintenance in the list from Skynet, because the flag does not touch
        // the counters.
        plugin.putNoticeCfg("13", true);
        plugin.saveNoticeCfg();
        assertEquals(2, plugin.getNoticeContent(false).size());
        assertEquals(Arrays.asList("Maintenance"), noticeTitles());

        // With the 12_p counter set to this value, Daily gift returns for one more read and is
        // then dropped again.
        plugin.noticeConfig.setNoticeCount("12_p", 2020001);
        assertEquals(Arrays.asList("Daily gift", "Maintenance"), noticeTitles());
        assertEquals(Arrays.asList("Maintenance"), noticeTitles());
        // Four reads used one request: the list is cached after the first load.
        assertEquals(1, env.server.received("casual_notice/list").size());
    }

    /**
     * The notice dialog shows the first notice ("%" and "#" in it as text), built on the main thread; its close button
     * reaches the game.
     */
    @Test
    public void noticeDialogShowsTheFirstNotice() throws Exception {
        Skynet.showNoticeDialog(activity, new Skynet.CallBack() {
            public void onSucceeded() {
                got.add("dialog closed");
            }

            public void onFailed(String result) {
                got.add("dialog failed");
            }
        });
        TestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> pages = new ArrayList<View>();
        collect(dialog.getWindow().getDecorView(), WebView.class, pages);
        ShadowWebView.LoadData page = shadowOf((WebView) pages.get(0)).getLastLoadData();
        assertEquals("base64", page.encoding); // else "%" and "#" would be read as URL syntax
        // Decoding the base64 data gives back the notice HTML unchanged.
        assertEquals("<p>Welcome to <b>Sky Lantern</b>: 100% lanterns, #1 in the sky!</p>",
                new String(Base64.decode(page.data, Base64.DEFAULT), StandardCharsets.UTF_8));
        // The close click reaches onSucceeded and dismisses the dialog.
        dialog.findViewById(0x4001).performClick();
        TestEnv.idleUntil(() -> got.contains("dialog closed"), 5000);
        assertFalse(dialog.isShowing());
    }

    /**
     * The popup lists the notices with a "never show again" box each; ticked ones are left out of the next popup,
     * no popup opens when all are, and "show all" lists them ticked.
     */
    @Test
    public void delayedPopupHonoursNeverShowAgain() throws Exception {
        env.signIn();
        List<View> boxes = popup(false);
        assertEquals(3, boxes.size());
        ((CheckBox) boxes.get(2)).setChecked(true);
        closePopup();

        boxes = popup(false);
        assertEquals(Arrays.asList("11", "12"), Arrays.asList(boxes.get(0).getTag(), boxes.get(1).getTag()));
        ((CheckBox) boxes.get(0)).setChecked(true);
        ((CheckBox) boxes.get(1)).setChecked(true);
        closePopup();

        Dialog last = ShadowDialog.getLatestDialog();
        // With every notice ticked, no dialog opens and the handler gets CANCEL; the latest dialog
        // is still the same one.
        plugin.showNotice(false, popupHandler);
        TestEnv.idleUntil(() -> got.contains("popup CANCEL"), 5000);
        assertSame(last, ShadowDialog.getLatestDialog());

        // showAll lists all three again, each box ticked.
        boxes = popup(true);
        assertEquals(3, boxes.size());
        for (View box : boxes)
            assertTrue(((CheckBox) box).isChecked());
        closePopup();
        // All four popups were served by a single list request.
        assertEquals(1, env.server.received("casual_notice/list").size());
    }

    /** A failed load reaches the popup's caller once; no retry loop follows. */
    @Test
    public void failedLoadEndsThePopup() throws Exception {
        // An unknown consumer key makes the list request fail; the handler must hear ERROR once,
        // and after 200 ms more idling no second request or callback follows.
        SkynetCache.get().put(SkynetCache.KEY_CONSUMER_KEY, "UNKNOWN_GAME");
        SkynetCache.get().commit();
        plugin.showNotice(false, popupHandler);
        TestEnv.idleUntil(() -> got.contains("popup ERROR"), 5000);
        TestEnv.idleFor(200);
        assertEquals(1, env.server.received("casual_notice/list").size());
        assertEquals(1, got.size());
    }
}
