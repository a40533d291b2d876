/*
 * Returns both ad SDKs, the ad libraries they wrap and AdViewer to a first-start state between
 * tests, mostly by writing static and singleton fields through reflection. restart waits for work
 * queued on HttpExecutor and for the main looper's posted callbacks, closes and drops both
 * database handlers, then clears each singleton, cached config, platform status code and listener
 * collection; reset does that and then deletes both database files. useNetwork sets the connected
 * network that Robolectric reports as active.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jirbo.adcolony.AdColony;
import com.nordezo.database.VideoAggregationInfoDB;
import com.nordezo.platform.Adcolony;
import com.nordezo.platform.Applovin;
import com.nordezo.platform.Unity;
import com.nordezo.platform.Vungle;
import com.nordezo.videoAdControlDemo.VideoAdControlSdk;
import com.nordezo.videoAdControlDemo.VideoNordeZoPlatformConfiguration;
import com.unity3d.ads.android.UnityAds;
import com.valretix.interstitialaggregationad.InterstitalAggregationSDK;
import com.valretix.interstitialaggregationad.InterstitalNordeZoConfiguration;
import com.valretix.interstitialaggregationad.database.AdInfoDB;
import com.valretix.interstitialaggregationad.database.DatabaseHandler;
import com.valretix.interstitialaggregationad.network.HttpExecutor;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.AdViewer;

/** The ad SDKs' tests' own helper: makes both ad SDKs and the ad stand-ins start afresh, as in a new process. */
public final class AdSdks {

    private AdSdks() {
    }

    /** Lets the requests under way finish, then forgets the SDKs' singletons, their databases and the stand-ins' ads. */
    public static void reset() throws Exception {
        // Runs first so both databases are closed before their files are deleted.
        restart();
        SQLiteDatabase.deleteDatabase(new File(VideoNordeZoPlatformConfiguration.AD_VIDEO_DATABASE_ROOT_PATH,
                VideoNordeZoPlatformConfiguration.VIDEO_AGGREGATION_DATABASE));
        SQLiteDatabase.deleteDatabase(new File(InterstitalNordeZoConfiguration.AD_PICTURE_DATABASE_ROOT_PATH,
                InterstitalNordeZoConfiguration.AD_DATABASE_NAME));
    }

    /** As reset, but the databases on the SD card stay: the app starts again on the same device. */
    public static void restart() throws Exception {
        // The countdown is queued behind the requests already handed to HttpExecutor; after 20
        // seconds the method moves on even if it was not reached.
        final CountDownLatch drained = new CountDownLatch(1);
        HttpExecutor.execute(drained::countDown);
        drained.await(20, TimeUnit.SECONDS);
        // Callbacks those requests posted to the main thread run now, while the old singletons
        // still exist, instead of landing on a later test's state.
        shadowOf(Looper.getMainLooper()).idle();
        // A handler is null when that SDK has not opened its database since the last restart, and
        // is skipped.
        for (DatabaseHandler handler : new DatabaseHandler[]{VideoAggregationInfoDB.databaseHandler, AdInfoDB.databaseHandler}) {
            if (handler != null) {
                handler.getDatabase().close();
            }
        }
        // Cleared after closing, so nothing keeps a reference to a closed database.
        VideoAggregationInfoDB.databaseHandler = null;
        AdInfoDB.databaseHandler = null;

        set(VideoAdControlSdk.class, null, "videoAdControlSdk", null);
        set(VideoAdControlSdk.class, null, "mInitFirst", true);
        set(VideoAdControlSdk.class, null, "mInitFinish", false);
        set(VideoAdControlSdk.class, null, "mCacheChannel", null);
        set(com.nordezo.videoAdControlDemo.BlockConfigManager.class, null, "blockConfigManager", null);
        // The cached config lists are public statics and are cleared directly; private fields go
        // through set.
        com.nordezo.videoAdControlDemo.BlockConfigManager.blockConfigBeanList = null;
        com.nordezo.videoAdControlDemo.BlockConfigManager.globalConfigBean = null;
        // The four video platforms' status codes go back to 0.
        Vungle.statusCode = 0;
        Unity.statusCode = 0;
        Adcolony.statusCode = 0;
        Applovin.statusCode = 0;
        set(InterstitalAggregationSDK.class, null, "interstitalAggregationSDK", null);
        set(com.valretix.interstitialaggregationad.BlockConfigManager.class, null, "blockConfigManager", null);
        // The interstitial SDK's manager and cached configs are cleared the same way as the video
        // SDK's above.
        com.valretix.interstitialaggregationad.BlockConfigManager.blockConfigBeanList = null;
        com.valretix.interstitialaggregationad.BlockConfigManager.globalConfigBean = null;

        ((Map<?, ?>) get(AdColony.class, "sZoneStatus")).clear();
        ((Collection<?>) get(AdColony.class, "sAvailabilityListeners")).clear();
        ((Collection<?>) get(AdColony.class, "sV4VCListeners")).clear();
        set(VunglePub.class, VunglePub.getInstance(), "playable", false);
        set(VunglePub.class, VunglePub.getInstance(), "listeners", new EventListener[0]);
        set(UnityAds.class, null, "sCanShow", false);
        set(UnityAds.class, null, "sListener", null);
        set(AdViewer.class, null, "sViewing", null);
    }

    /** Puts the device on a connected network of the type (ConnectivityManager.TYPE_WIFI or TYPE_MOBILE), named as a device names it. */
    public static void useNetwork(Context context, int type) throws Exception {
        // Subtype 0, available, CONNECTED in both detail and overall state; any type other than
        // TYPE_WIFI gets the name MOBILE on the next line.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        set(NetworkInfo.class, info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        // Becomes the network that Robolectric's ConnectivityManager reports as active.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /**
     * Reads static fields only, since the target passed to get is null; getDeclaredField finds
     * fields declared on type itself, not inherited ones.
     */
    private static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * target is null for static fields; Field.set unboxes values such as true or false for
     * primitive fields.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
