package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.android.vending.billing.BillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

/**
 * The Play Store of the test device: installed, its billing service (the stand-in) bound to the app, and its purchase
 * screen answering the activity the app opened it from. Android's part, starting the activities the app asks for,
 * is played here too.
 */
public final class PlayStore {

    private PlayStore() {
    }

    /** Installs the Play Store in the app's device and lets the app bind its billing service. */
    public static void install(Application app) {
        PackageInfo store = new PackageInfo();
        // The package name goes on both the PackageInfo and its ApplicationInfo.
        store.packageName = BillingService.PACKAGE;
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = BillingService.PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(store);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BillingService.BIND_ACTION).setPackage(BillingService.PACKAGE),
                new ComponentName(BillingService.PACKAGE, BillingService.class.getName()), new BillingService(app));
    }

    /** Waits for the app to start an activity of the class, and starts it as Android would. */
    public static <T extends Activity> T startNext(final Class<T> cls) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        TestEnv.idleUntil(() -> {
            // getNextStartedActivity removes each intent it returns, so activities of other
            // classes started meanwhile are dropped.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        }, 10000);
        // Built from the started intent, so its extras reach the new activity.
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    /** Waits for the app to open the purchase screen from the activity; the screen's answer goes back to it. */
    public static void answerPurchase(final Activity activity) throws Exception {
        TestEnv.idleUntil(() -> shadowOf(activity).getLastIntentSenderRequest() != null, 10000);
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        Intent buy = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
        Intent answer = BillingService.answer(buy);
        // A RESPONSE_CODE of 0 means RESULT_OK. Any other code, or none (the default is 1), means
        // RESULT_CANCELED.
        int result = answer.getIntExtra("RESPONSE_CODE", 1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        shadowOf(activity).callOnActivityResult(request.requestCode, result, answer);
    }
}
