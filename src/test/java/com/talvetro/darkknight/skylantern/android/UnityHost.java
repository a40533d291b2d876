package com.talvetro.darkknight.skylantern.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntConsumer;

import standin.AdViewer;
import standin.StubServer;
import support.PlayStore;
import support.TestEnv;

/**
 * The start command: plays Unity and Android around MainActivity. It starts the stand-in server, mounts storage,
 * installs the Play Store with its (unpaid) billing stand-in, starts MainActivity, then reads lines from standard input:
 * "Method arg..." calls the activity's public method of that name as Unity does (String, int and boolean arguments);
 * ":pause", ":resume", ":back" (closes the ad on screen, else the dialog, else the screen), ":click <button text>",
 * ":result <code>" (the last screen the app opened for a result and that this host does not play, a Games screen or
 * the account picker, answers with that result code), ":wait <ms>" and ":quit" do the Android side. After each line
 * it runs the main looper until the SDK's threads are quiet; UnityPlayer prints each UnitySendMessage, and the host
 * prints return values ("=> value"), the screens Android is asked to open ("started ..."), dialogs and ads that appear.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    /**
     * A settle returns once nothing has happened for QUIET_MS of wall time. MAX_WAIT_MS caps one
     * settle at 30 s even if something stays busy, and the host then goes on without an error.
     */
    private static final long QUIET_MS = 600;
    private static final long MAX_WAIT_MS = 30000;

    private ActivityController<MainActivity> controller;
    private final List<Activity> screens = new ArrayList<Activity>();
    private Dialog shownDialog;
    private Object shownAd;
    /** How the last screen opened for a result that no class here plays answers (":result"), or null. */
    private IntConsumer pendingResult;
    /**
     * Compared by identity, not equals. getLastIntentSenderRequest keeps returning the same
     * request until a newer one is made, and this set is what lets each request be answered only
     * once.
     */
    private final Set<Object> answeredRequests = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(UnityHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only if the run test passed. System.exit also ends any non-daemon
        // threads still running, which would otherwise keep the JVM from exiting.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StubServer server = TestEnv.setUp();
        // The log goes to standard error so that standard output carries only the host's own
        // lines.
        if (System.getProperty("host.log") != null) org.robolectric.shadows.ShadowLog.stream = System.err;
        Application app = RuntimeEnvironment.getApplication();
        PlayStore.install(app);
        // setup() takes the activity through create, start and resume, as a launch does.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Startup traffic and messages finish before "ready", so the first input line meets a
        // quiet app.
        settle(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        System.out.println("ready");
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and # comments are skipped without being echoed. Every other line is
            // echoed after "> " so that output can be matched to input.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals(":quit")) {
                break;
            }
            // A failing line prints an error and the loop goes on. An exception from a reflective
            // call is unwrapped so the app's own exception shows.
            try {
                if (line.startsWith(":")) {
                    host(line);
                } else {
                    call(line);
                }
            } catch (Exception e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println("error: " + cause);
            }
            settle(server);
        }
        // Ending the input and ":quit" both tear down the same way. The final settle lets the
        // lifecycle callbacks finish.
        controller.pause().stop().destroy();
        settle(server);
    }

    /** Calls the activity's public method by name, as Unity does, with the words of the line as its arguments. */
    private void call(String line) throws Exception {
        // Arguments are split on whitespace, so they cannot contain spaces. "SetVolume 3" calls
        // SetVolume with ["3"].
        String[] words = line.split("\\s+");
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        // Methods match by name and argument count only, and getMethods also lists the public
        // methods inherited from Activity. Among overloads with the same count, the first one
        // getMethods returns wins, and that order is unspecified.
        for (Method method : MainActivity.class.getMethods()) {
            if (!method.getName().equals(words[0]) || method.getParameterTypes().length != args.length
                    || Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                // A non-numeric int argument throws NumberFormatException. Boolean.valueOf gives
                // false for anything but "true" in any case. Any other parameter type receives the
                // String.
                values[i] = types[i] == int.class ? Integer.valueOf(args[i])
                        : types[i] == boolean.class ? Boolean.valueOf(args[i]) : args[i];
            }
            Object result = method.invoke(controller.get(), values);
            if (method.getReturnType() != void.class) {
                System.out.println("=> " + result);
            }
            return;
        }
        System.out.println("error: no public method " + words[0] + " with " + args.length + " argument(s)");
    }

    private void host(String line) throws Exception {
        // The limit of 2 keeps the spaces in ":click" button texts.
        String[] words = line.split("\\s+", 2);
        String command = words[0];
        if (command.equals(":pause")) {
            controller.pause();
        } else if (command.equals(":resume")) {
            controller.resume();
        } else if (command.equals(":wait")) {
            // ":wait" advances the main looper's clock, not wall time. Without a number it fails
            // on words[1] and prints an error.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Long.parseLong(words[1])));
        } else if (command.equals(":back")) {
            if (adOnScreen() != null) {
                System.out.println("ad closed early");
                AdViewer.closeEarly();
                return;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                // Both key events are sent because a dialog acts on back at key up, after tracking
                // the key down.
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                top().onBackPressed();
            }
        } else if (command.equals(":click") && words.length == 2) {
            click(words[1]);
        } else if (command.equals(":result") && words.length == 2 && pendingResult != null) {
            IntConsumer answer = pendingResult;
            pendingResult = null;
            answer.accept(Integer.parseInt(words[1]));
        } else {
            System.out.println("error: unknown host line " + line);
        }
    }

    /** Clicks the button with that text on the dialog showing, else on the screen on top. */
    private void click(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            if (dialog instanceof AlertDialog) {
                // The AlertDialog buttons are checked first. contentEquals needs the exact,
                // case-sensitive text.
                for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                        DialogInterface.BUTTON_NEUTRAL}) {
                    Button button = ((AlertDialog) dialog).getButton(which);
                    if (button != null && button.getVisibility() == View.VISIBLE
                            && text.contentEquals(button.getText())) {
                        button.performClick();
                        return;
                    }
                }
            }
            if (dialog.getWindow() != null && clickIn(dialog.getWindow().getDecorView(), text)) {
                return;
            }
        }
        // If the dialog has no match, the search falls through to the top screen.
        if (!clickIn(top().getWindow().getDecorView(), text)) {
            System.out.println("error: nothing to click named " + text);
        }
    }

    private static boolean clickIn(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            // This returns performClick's own result. When that is false, the search goes on among
            // the remaining views, depth first.
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickIn(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Activity top() {
        // The newest screen that is not finishing wins. Screens are never removed, and with none
        // left MainActivity is used.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) {
                return screens.get(i);
            }
        }
        return controller.get();
    }

    /**
     * Runs the main looper, and plays Android's part (opening the screens the app asks for, the Play Store's purchase
     * screen answering as the store does), until nothing has happened for a while: no main-looper work, no request
     * at the stand-in server, no message to Unity.
     */
    private void settle(StubServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + MAX_WAIT_MS;
        long quietSince = System.currentTimeMillis();
        // Starting at -1 makes the first count always look like activity.
        int last = -1;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The non-short-circuit | runs every step on each pass. With ||, a newly opened screen
            // would delay answering purchases and printing dialogs until a later pass.
            boolean busy = openStartedScreens(app) | answerPurchases() | describeNewDialog() | describeNewAd();
            busy |= !UnityPlayer.takeMessages().isEmpty() || threadsAtWork();
            int now = server.receivedCount();
            if (busy || now != last || !shadowOf(Looper.getMainLooper()).isIdle()) {
                last = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= QUIET_MS) {
                return;
            }
            // The sleep lets the SDK's threads and the server make progress between passes.
            Thread.sleep(20);
        }
    }

    private boolean openStartedScreens(Application app) {
        boolean opened = false;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            opened |= open(app, next);
        }
        return opened;
    }

    private boolean open(Application app, final Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        System.out.println("started " + (name != null ? name : intent.toUri(0)));
        // Intents with no component, or naming a class outside "com.", are printed but not built.
        // The screen on top now receives whatever ":result" gives, and a later such intent
        // replaces this pending answer.
        if (name == null || !name.startsWith("com.")) {
            final Activity from = top();
            pendingResult = code -> shadowOf(from).receiveResult(intent, code, null);
            return true;
        }
        try {
            // asSubclass throws ClassCastException for a class that is not an Activity, and that
            // exception is not caught here.
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            screens.add(Robolectric.buildActivity(cls, intent).setup().get());
        } catch (ClassNotFoundException e) {
            System.out.println("error: no screen " + name);
        }
        return true;
    }

    /** Whether a thread other than this one is running code, not waiting for a socket, a timer or work. */
    private static boolean threadsAtWork() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = thread.getValue();
            // Threads blocked in native socket reads still report RUNNABLE. That is why the top
            // frame's class is checked as well.
            if (thread.getKey() == Thread.currentThread() || thread.getKey().getState() != Thread.State.RUNNABLE
                    || stack.length == 0) {
                continue;
            }
            String top = stack[0].getClassName();
            if (!top.startsWith("sun.nio.") && !top.startsWith("java.net.") && !top.startsWith("sun.net.")
                    && !top.startsWith("java.io.") && !top.startsWith("jdk.internal.")
                    && !top.startsWith("java.lang.ref.")) { // the JVM's reference handler, always "runnable"
                return true;
            }
        }
        return false;
    }

    /** Prints a dialog that has just appeared: its texts, buttons included, in the order they stand. */
    private boolean describeNewDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog object that differs from the last one printed counts. The same dialog
        // shown again is not printed twice.
        if (dialog == null || dialog == shownDialog || !dialog.isShowing() || dialog.getWindow() == null) {
            return false;
        }
        shownDialog = dialog;
        List<String> texts = new ArrayList<String>();
        textsIn(dialog.getWindow().getDecorView(), texts);
        System.out.println("dialog " + texts);
        return true;
    }

    /** Prints an ad that an ad SDK stand-in has just put on screen, and which SDK's it is. */
    private boolean describeNewAd() throws Exception {
        Object ad = adOnScreen();
        if (ad == null || ad == shownAd) {
            return false;
        }
        shownAd = ad;
        // Private static fields are read by name, so these names must match AdViewer's fields.
        Field owner = AdViewer.class.getDeclaredField("sOwner");
        owner.setAccessible(true);
        System.out.println("ad on screen " + ((Class<?>) owner.get(null)).getName());
        return true;
    }

    /** The ad the viewer of the ad SDK stand-ins is watching, or null. */
    private static Object adOnScreen() throws Exception {
        Field viewing = AdViewer.class.getDeclaredField("sViewing");
        viewing.setAccessible(true);
        return viewing.get(null);
    }

    private static void textsIn(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textsIn(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The Play Store's purchase screen answers each screen that opened it, as the billing stand-in decides (unpaid). */
    private boolean answerPurchases() throws Exception {
        boolean answered = false;
        // This copy lists MainActivity first and then the opened screens.
        List<Activity> live = new ArrayList<Activity>(screens);
        live.add(0, controller.get());
        for (Activity from : live) {
            ShadowActivity shadow = shadowOf(from);
            ShadowActivity.IntentSenderRequest request = shadow.getLastIntentSenderRequest();
            if (request == null || !answeredRequests.add(request)) {
                continue;
            }
            Intent sent = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
            if (BillingService.PACKAGE.equals(sent.getPackage())) {
                Intent answer = BillingService.answer(sent);
                // A RESPONSE_CODE of 0 gives RESULT_OK. Any other code, or a missing extra (which
                // defaults to 1), gives RESULT_CANCELED.
                int code = answer.getIntExtra("RESPONSE_CODE", 1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
                shadow.callOnActivityResult(request.requestCode, code, answer);
            } else {
                // printed as started already: Android reports it among the started activities too
                final int requestCode = request.requestCode;
                // Other intent-sender requests wait for ":result".
                pendingResult = code -> shadow.callOnActivityResult(requestCode, code, null);
            }
            answered = true;
        }
        return answered;
    }
}
