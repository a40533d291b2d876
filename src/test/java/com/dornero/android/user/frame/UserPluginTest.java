/*
 * Drives the user plugin end to end under Robolectric, through Skynet's public calls and by
 * clicking through a LoginDialog, then checks what the game's callbacks recorded and which
 * endpoints the server received. Before each test, UserTestEnv.start logs the user out, clears the
 * stored token, account and preferences, and gives the device a new id, so every test begins as an
 * unknown device. All callbacks append to the shared static got list, which setUp empties. Results
 * arrive asynchronously, so tests poll with TestEnv.idleUntil and a 5000 ms limit rather than
 * asserting at once.
 */
package com.dornero.android.user.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.dornero.android.Skynet;
import com.dornero.android.SkynetDlog;
import com.dornero.android.SkynetSettings;
import com.dornero.android.SkynetUser;
import com.dornero.android.user.frame.ui.LoginDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StubServer;
import standin.plugins.SocialApps;
import standin.TokenEndpoints;
import standin.UserEndpoints;
import support.TestEnv;

/**
 * The user plugin through Skynet's public calls and the login dialog, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPluginTest {

    /** What reached the game's callbacks. */
    static final List<Object> got = new CopyOnWriteArrayList<Object>();

    private Activity activity;
    private StubServer server;
    private UserPlugin plugin;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The returned server keeps a log of received requests per endpoint, which the tests read
        // with received and reset with clearReceived.
        server = UserTestEnv.start(activity);
        plugin = UserPlugin.getInstance();
        // got is static and shared by every callback in this class; left over entries from an
        // earlier test would make awaitGot return early and shift the indexes the assertions read.
        got.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Puts back the replaced "pay_ledou" plugin and stops the session thread that initialize()
        // started, so the next test's start does not inherit them.
        UserTestEnv.stop();
    }

    static String newName() {
        // nextInt(9000000) gives 0 to 8999999, so the suffix runs from 1000000 to 9999999, always
        // seven digits (e.g. pilot4821937), which keeps names from one run apart on the server.
        return "pilot" + (1000000 + new Random().nextInt(9000000));
    }

    private static void awaitGot(int count) throws Exception {
        // Uses >= rather than ==, so one extra late entry does not make the wait run out.
        TestEnv.idleUntil(() -> got.size() >= count, 5000);
    }

    private static void awaitToast(String text) throws Exception {
        // Only the latest toast is compared, so a toast shown earlier with the expected text does
        // not end the wait.
        TestEnv.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /**
     * Records each outcome in a shape of its own: the user object on completion, "cancel", or
     * "code message" on error, so a test can tell from got which path ran.
     */
    static Skynet.ILoginListener loginListener() {
        return new Skynet.ILoginListener() {
            public void onComplete(Object user) {
                got.add(user);
            }

            public void onCancel() {
                got.add("cancel");
            }

            public void onError(int code, String message) {
                got.add(code + " " + message);
            }
        };
    }

    private LoginDialog showLoginView() throws Exception {
        // The size is taken before the call so that, once a new dialog is added, index before
        // picks exactly that newest one, even when earlier dialogs are still in the list.
        final int before = plugin.userLoginDialogs.size();
        Skynet.showLoginView(activity, "extra", new Skynet.LoginListener() {
            public void onUserLoggedIn(Bundle info) {
                // This "in <id> <name>" string is what the dialog tests compare against;
                // "canceled" below marks the other path.
                got.add("in " + info.getString(KEY_USER_ID) + " " + info.getString(KEY_USERNAME));
            }

            public void onLoginCanceled() {
                got.add("canceled");
            }
        });
        TestEnv.idleUntil(() -> plugin.userLoginDialogs.size() > before, 5000);
        return plugin.userLoginDialogs.get(before);
    }

    /** Clicks the shown button of the dialog with that text. */
    private static void click(Dialog dialog, String text) {
        // Starts from the decor view so buttons nested at any depth in the dialog's layout are
        // reached.
        View button = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, button);
        button.performClick();
    }

    /**
     * Depth-first search that returns the first Button that is shown and whose label equals text,
     * or null; isShown also checks the parents, so a button inside a hidden panel is never picked.
     */
    private static View find(View view, String text) {
        if (view instanceof Button && view.isShown() && text.equals(((Button) view).getText().toString()))
            return view;
        // The loop condition tests instanceof before each cast, so a leaf view ends the loop at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * initialize() logs in without a word: the first start with a device token (a guest), the next with the
     * stored token; the game hears of the user's id and name.
     */
    @Test
    public void initializeLogsInWithADeviceTokenThenWithTheStoredOne() throws Exception {
        // Only onUserLoggedIn is overridden; it records "id name", which for a guest is the id
        // followed by "guest" and the same id, as the assertion below expects.
        Skynet.SkynetInterface game = new Skynet.SkynetInterface() {
            @Override
            public void onUserLoggedIn(SkynetUser user) {
                got.add(user.userID + " " + user.username);
            }
        };
        Skynet.initialize(activity, new SkynetSettings(UserTestEnv.KEY, UserTestEnv.SECRET), game, true);
        awaitGot(1);
        // The guest id is read back from the plugin's account because the server assigns it during
        // the login.
        String guest = plugin.getAccount().player.id;
        assertEquals(guest + " guest" + guest, got.get(0));
        // A single device_token request shows that the first start had no stored token to use.
        assertEquals(1, server.received("account/device_token").size());

        // Marking the plugin logged out, clearing the request log and stopping the session thread
        // make the second initialize run a login again; the token saved by the first login is kept
        // in preferences.
        plugin.loggedIn = false;
        server.clearReceived();
        SkynetDlog.onExit();
        Skynet.initialize(activity, new SkynetSettings(UserTestEnv.KEY, UserTestEnv.SECRET), game, true);
        awaitGot(2);
        assertEquals(got.get(0), got.get(1));
        // No device_token request this time: the second login used the stored token and produced
        // the same "id name" entry.
        assertTrue(server.received("account/device_token").isEmpty());
    }

    /**
     * A stored token that expired (basic_info answers 401) is traded for a new one, and the login goes on; a later
     * silent login gets the logged-in user without asking the platform.
     */
    @Test
    public void anExpiredTokenIsRefreshedAndTheLoginGoesOn() throws Exception {
        long player = UserEndpoints.addAccount(newName(), "secret1");
        Map<String, Object> old = UserTestEnv.tokenOf(player);
        // The plugin is given a valid token of a new account, which is then expired on the server
        // so that basic_info answers 401.
        plugin.getUserHelper().saveToken((String) old.get("token_key"), (String) old.get("token_secret"));
        TokenEndpoints.expire((String) old.get("token_key"));

        // BACKGROUND_LOGIN_FROM_INIT is the silent path; got::add receives the PluginResult, whose
        // object is read as a SkynetUser.
        plugin.login(activity, "", UserInterface.Type.BACKGROUND_LOGIN_FROM_INIT, got::add);
        awaitGot(1);
        assertEquals(String.valueOf(player), ((SkynetUser) ((PluginResult) got.get(0)).asObject(SkynetUser.class)).userID);
        assertEquals(1, server.received("account/refresh_token").size());
        // After the refresh the stored token key is no longer the expired one.
        assertNotEquals(old.get("token_key"), plugin.getUserHelper().getToken());

        // once logged in, a silent login is answered with the user at once
        plugin.login(activity, "", UserInterface.Type.BACKGROUND_LOGIN_FROM_INIT, got::add);
        awaitGot(2);
        assertEquals(PluginResult.Status.OK, ((PluginResult) got.get(1)).getStatus());
        // Two basic_info requests in all: the one refused with 401 and the one after the refresh;
        // the second silent login adds none.
        assertEquals(2, server.received("account/basic_info").size());
    }

    /** A failing silent login is tried again after 60 s and 120 s, then only when the network comes back. */
    @Test
    public void aFailingSilentLoginRetriesTwiceThenWaitsForTheNetwork() throws Exception {
        Map<String, Object> token = UserTestEnv.tokenOf(UserEndpoints.addAccount(newName(), "secret1"));
        plugin.getUserHelper().saveToken((String) token.get("token_key"), (String) token.get("token_secret"));
        // the platform refuses the game's signature, the token refresh too
        SkynetCache.get().put(SkynetCache.KEY_CONSUMER_KEY, "unknown-game");
        SkynetCache.get().commit();
        plugin.login(activity, "", UserInterface.Type.BACKGROUND_LOGIN_FROM_INIT, got::add);
        // Seconds of main-looper time to advance before each attempt: 0 for the first, then 60 and
        // 120 for the two retries; after each step the test waits for the matching refresh_token
        // count, e.g. 2 after the 60 s step.
        long[] waits = { 0, 60, 120 };
        for (int i = 0; i < waits.length; i++) {
            final int tries = i + 1;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(waits[i]));
            TestEnv.idleUntil(() -> server.received("account/refresh_token").size() == tries, 5000);
            // A short real wait lets the failing attempt finish before the clock is moved on.
            TestEnv.idleFor(300);
        }
        // An hour of looper time brings no fourth attempt, and the three basic_info requests are
        // one per attempt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        TestEnv.idleFor(300);
        assertEquals(3, server.received("account/basic_info").size());
        // The caller hears nothing while the silent login keeps failing and retrying.
        assertTrue(got.isEmpty());

        // The right key is restored first so the attempt started by the network broadcast can
        // succeed.
        SkynetCache.get().put(SkynetCache.KEY_CONSUMER_KEY, UserTestEnv.KEY);
        SkynetCache.get().commit();
        // The networkInfo extra carries a connected Wi-Fi state for the plugin's connectivity
        // receiver to read.
        Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo",
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        // the first one stands for the broadcast Android sends at once to a new receiver
        plugin.getApplicationContext().sendBroadcast(connected);
        // The second broadcast is the network coming back, which starts the login that reaches the
        // callback below.
        plugin.getApplicationContext().sendBroadcast(connected);
        awaitGot(1);
        assertEquals(PluginResult.Status.OK, ((PluginResult) got.get(0)).getStatus());
        assertTrue(plugin.isAuthorized());
    }

    /** guestLogin answers the player as JSON; then the user is known, authorized and has no password. */
    @Test
    public void guestLoginAnswersJsonAndTheUserIsKnown() throws Exception {
        // start cleared the account, so no user is authorized before the guest login.
        assertFalse(Skynet.isAuthorized());
        Skynet.guestLogin(activity, null, loginListener());
        awaitGot(1);
        // On completion the listener gets a JSON string, not a user object, so got holds it as
        // text.
        JSONObject json = new JSONObject((String) got.get(0));
        String id = json.getString("user_id");
        assertEquals("guest" + id, json.getString("user_name"));
        assertEquals("20001", json.getString("game_id"));
        assertFalse(json.getString("session_id").isEmpty());
        SkynetUser user = Skynet.getSkynetUser();
        assertEquals(id, user.userID);
        assertEquals(json.getString("open_id"), user.openID);
        assertTrue(Skynet.isAuthorized());
        // A guest account has no password until updateUser sets one.
        assertFalse(Skynet.hasUserPasswordSet());
    }

    /** The dialog switches a guest to an account: a wrong password is told and the dialog stays; the right one logs in. */
    @Test
    public void theDialogLogsInWithAccountAndPassword() throws Exception {
        Skynet.guestLogin(activity, null, loginListener());
        awaitGot(1);
        // Only the guest login's entry is cleared, so the dialog's own outcome is got.get(0).
        got.clear();
        String name = newName();
        long player = UserEndpoints.addAccount(name, "secret1");
        LoginDialog dialog = showLoginView();
        type(dialog, R.id.username, name);
        type(dialog, R.id.password, "wrong1");
        click(dialog, plugin.getString("chat_login_button"));
        // A failed login shows the localized failure text followed by the server's message; the
        // dialog stays open and no callback fires.
        awaitToast(plugin.getString("chat_login_failed") + " wrong login name or password");
        assertTrue(dialog.isShowing());
        assertTrue(got.isEmpty());

        type(dialog, R.id.password, "secret1");
        click(dialog, plugin.getString("chat_login_button"));
        awaitGot(1);
        // The dialog's listener now reports the account's server id and name, not the guest's.
        assertEquals("in " + player + " " + name, got.get(0));
        assertFalse(dialog.isShowing());
        assertTrue(plugin.isAuthorized());
    }

    /**
     * Quick register makes an account and logs in; the next dialog shows that account and its password, until quick
     * login is turned off.
     */
    @Test
    public void quickRegisterLogsInAndTheDialogRemembersTheAccount() throws Exception {
        LoginDialog dialog = showLoginView();
        // On a first dialog the quick-login panel is visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.quickly_login_layout).getVisibility());
        click(dialog, plugin.getString("chat_quickly_login_button"));
        awaitGot(1);
        String name = plugin.getUserHelper().getQuickLoginName();
        assertEquals("in " + plugin.getAccount().player.id + " " + name, got.get(0));
        // The quick register request carried type=1, as the server received it.
        assertEquals("1", server.received("account/register").get(0).param("type"));
        assertFalse(dialog.isShowing());

        LoginDialog next = showLoginView();
        assertEquals(name, text(next, R.id.username));
        // The next dialog is filled with the quick account's name and stored password and hides
        // the quick panel, and logging in from it gives the same user.
        assertEquals(plugin.getUserHelper().getQuickPassword(), text(next, R.id.password));
        assertEquals(View.GONE, next.findViewById(R.id.quickly_login_layout).getVisibility());
        click(next, plugin.getString("chat_login_button"));
        awaitGot(2);
        assertEquals(got.get(0), got.get(1));

        // with quick login turned off, the dialog no longer shows the password
        plugin.getUserHelper().saveQuickLogin(name, false, plugin.getUserHelper().getQuickPassword());
        // With quick login off the password field shows a fixed mask instead of the stored
        // password.
        assertEquals("******", text(showLoginView(), R.id.password));
    }

    /** An avatar that does not load (the player has none) is answered with null, as an empty URL is. */
    @Test
    public void anAvatarThatDoesNotLoadIsAnsweredWithNull() throws Exception {
        long player = UserEndpoints.addAccount(newName(), "secret1");
        // The player in this URL has no avatar, so loading fails and the callback receives null.
        new AvatarLoader(activity).loadAvatar("http://sns.gs.gamehost.example/account/avatar?player=" + player, got::add);
        awaitGot(1);
        assertNull(got.get(0));
    }

    /** The register form stops at the first failed check with its message; a good form registers and logs in. */
    @Test
    public void registerChecksTheFormThenLogsIn() throws Exception {
        String name = newName();
        LoginDialog dialog = showLoginView();
        String register = plugin.getString("chat_register_button");
        click(dialog, register);
        // Each row is name, password, confirmation and the key of the toast expected; each row
        // fails one check, and no row may reach the server.
        String[][] forms = {
                { "", "secret1", "secret1", "chat_login_failed_name_empty" },
                { "12345678", "secret1", "secret1", "chat_register_username_invalid_2" },
                { "8pilots", "secret1", "secret1", "chat_register_username_invalid_4" },
                { name, "", "", "chat_login_failed_password_empty" },
                { name, "secret1", "secret2", "chat_register_password_not_equal" },
                { name, "abc", "abc", "chat_register_password_invalid_1" },
                { name, "abc-def", "abc-def", "chat_register_password_invalid_2" } };
        // The register panel stays open between rows, so each row just overwrites the three
        // fields.
        for (String[] form : forms) {
            type(dialog, R.id.register_edit_login_name, form[0]);
            type(dialog, R.id.register_edit_password, form[1]);
            type(dialog, R.id.register_edit_password_confirm, form[2]);
            click(dialog, register);
            awaitToast(plugin.getString(form[3]));
        }
        assertTrue(server.received("account/register").isEmpty());

        // The name field still holds name from the last row, so only the two password fields need
        // setting.
        type(dialog, R.id.register_edit_password, "secret1");
        type(dialog, R.id.register_edit_password_confirm, "secret1");
        click(dialog, register);
        awaitGot(1);
        assertEquals("in " + plugin.getAccount().player.id + " " + name, got.get(0));
        awaitToast(plugin.getString("chat_reg_success"));
        assertFalse(dialog.isShowing());
        // An account made through the register form has a password, unlike a guest.
        assertTrue(Skynet.hasUserPasswordSet());

        // the name is taken now
        LoginDialog again = showLoginView();
        click(again, register);
        type(again, R.id.register_edit_login_name, name);
        type(again, R.id.register_edit_password, "secret1");
        type(again, R.id.register_edit_password_confirm, "secret1");
        click(again, register);
        // The failure toast joins its parts with a full-width comma, and the match must be exact.
        awaitToast(plugin.getString("chat_reg_failure") + "， the name " + name + " is taken");
        assertTrue(again.isShowing());
    }

    /**
     * The dialog offers this build's login methods; one chosen logs in the platform account of the person on that
     * network, the same one each time.
     */
    @Test
    public void aLoginPluginChosenInTheDialogLogsIn() throws Exception {
        LoginDialog dialog = showLoginView();
        // The login method buttons are found by their labels.
        for (String method : new String[] { "Weibo", "360" })
            assertNotNull(method, find(dialog.getWindow().getDecorView(), method));
        click(dialog, "QQ");
        awaitGot(1);
        String id = plugin.getAccount().player.id;
        assertEquals("in " + id + " guest" + id, got.get(0));
        // The device_token request carries "qq:" followed by that network's user id for this
        // device, so the same person reaches the same account.
        assertEquals("qq:" + SocialApps.userId(activity, "qq"),
                server.received("account/device_token").get(0).param("device_identifier"));
        assertFalse(dialog.isShowing());
        click(showLoginView(), "QQ");
        awaitGot(2);
        // A second QQ login from a new dialog reports the same user as the first.
        assertEquals(got.get(0), got.get(1));
    }

    /** Canceling the dialog closes it and the game hears of it. */
    @Test
    public void cancelingTheDialogTellsTheGame() throws Exception {
        LoginDialog dialog = showLoginView();
        // cancel() reaches the dialog's cancel handling, which closes it and reports "canceled" to
        // the game.
        dialog.cancel();
        awaitGot(1);
        assertEquals("canceled", got.get(0));
        assertFalse(dialog.isShowing());
    }

    /**
     * Runs updateUser and returns its single outcome, "ok" or the failure text; got is cleared
     * first so the answer is got.get(0).
     */
    private String updateUser(String nickname, String password, String oldPassword) throws Exception {
        got.clear();
        Skynet.updateUser(nickname, password, oldPassword, new Skynet.CallBack() {
            public void onSucceeded() {
                got.add("ok");
            }

            public void onFailed(String result) {
                got.add(result);
            }
        });
        awaitGot(1);
        return (String) got.get(0);
    }

    /** updateUser gives a guest a name, then a password; a new password needs the old one. */
    @Test
    public void updateUserChangesNicknameAndPassword() throws Exception {
        Skynet.guestLogin(activity, null, loginListener());
        awaitGot(1);
        String name = newName();
        assertEquals("ok", updateUser(name, null, null));
        assertEquals(name, Skynet.getSkynetUser().username);
        // "9lives" is refused, and the failure text carries error_code -3.
        assertTrue(updateUser("9lives", null, null).contains("\"error_code\":-3"));
        assertEquals("ok", updateUser(null, "secret1", null));
        assertTrue(Skynet.hasUserPasswordSet());
        // Setting a new password when one exists needs the right old password.
        assertTrue(updateUser(null, "secret2", "wrong").contains("the old password is wrong"));
        assertEquals("ok", updateUser(null, "secret2", "secret1"));

        // the account logs in with its name and the new password
        UserPlugin.LoginParams params = new UserPlugin.LoginParams();
        params.username = name;
        params.password = "secret2";
        params.callback = (result, message) -> got.add("login " + result);
        plugin.ledouLoginAction(params);
        TestEnv.idleUntil(() -> got.contains("login 1"), 5000);
    }
}
