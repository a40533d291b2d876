/*
 * Pages through the follower, friend and mutual-follow lists of the sns plugin with Skynet's
 * static calls, first with no logged-in user and then after a guest login. UserTestEnv prepares
 * the user environment before each test and stops it after. The SinaCall interface lets one
 * helper, page, take any of the three method references and turn its callback into a single string
 * that can be compared.
 */
package com.dornero.android.sns;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dornero.android.Skynet;
import com.dornero.android.user.frame.UserTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import support.TestEnv;

/**
 * The "sns" plugin's Sina lists through Skynet, read by SnsPluginResultHandler, against the stand-in's
 * stubs/data/user/sina.json (two users a page).
 */
@RunWith(RobolectricTestRunner.class)
public class SnsPluginTest {

    interface SinaCall {
        void run(Activity activity, int cursor, Skynet.SinaCallback callback);
    }

    private final List<String> got = new CopyOnWriteArrayList<String>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserTestEnv.start(activity);
    }

    @After
    public void tearDown() throws Exception {
        UserTestEnv.stop();
    }

    /** "name,name... next <cursor>" of the page, or "failed <message>". */
    private String page(SinaCall call, int cursor) throws Exception {
        // Cleared so got's first entry is this call's answer.
        got.clear();
        call.run(activity, cursor, new Skynet.SinaCallback() {
            public void onSinaUsersGot(Skynet.SinaUsers users) {
                StringBuilder names = new StringBuilder();
                for (Skynet.SinaUser user : users.player)
                    names.append(names.length() > 0 ? "," : "").append(user.name);
                // Each page holds up to two users; next is 1 after a first page that has more
                // behind it, and -1 when there are no further pages.
                got.add(names + " next " + users.next_cursor);
            }

            public void onFailed(String message) {
                got.add("failed " + message);
            }
        });
        TestEnv.idleUntil(() -> !got.isEmpty(), 5000);
        return got.get(0);
    }

    /** Followers, friends and mutual follows come page by page to a logged-in user; others are refused. */
    @Test
    public void sinaListsArePagedForTheLoggedInUser() throws Exception {
        // Before any login the call fails with this message.
        assertEquals("failed not authorized!", page(Skynet::getSinaFollowers, 0));

        // Only completion is awaited, so the cancel and error methods are left empty.
        Skynet.guestLogin(activity, null, new Skynet.ILoginListener() {
            public void onComplete(Object user) {
                got.add("in");
            }

            public void onCancel() {
            }

            public void onError(int code, String message) {
            }
        });
        TestEnv.idleUntil(() -> got.contains("in"), 5000);
        assertEquals("lantern_fan,night_rider next 1", page(Skynet::getSinaFollowers, 0));
        // Cursor 1 is the second page: one user left, next -1.
        assertEquals("sky_watcher next -1", page(Skynet::getSinaFollowers, 1));
        assertEquals("night_rider,kite_maker next 1", page(Skynet::getSinaFriends, 0));
        assertEquals("night_rider,sky_watcher next -1", page(Skynet::getSinaBilateral, 0));
    }
}
