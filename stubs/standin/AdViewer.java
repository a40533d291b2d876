/*
 * Stand-in for the person in front of the ad SDKs' stand-ins (stubs/com/applovin, jirbo, vungle, unity3d/ads, inmobi,
 * facebook/ads, google/android/gms/ads): an ad that one of them shows is on screen for LENGTH_MS of main-looper time
 * and is then closed, watched to the end; closeEarly() closes it before that. The SDK that shows it can pause and
 * resume it. The stand-ins also answer through later(), on the main looper, as the real SDKs answer asynchronously.
 */
package standin;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public final class AdViewer {

    /** How the ad on screen ended. */
    public interface Viewing {
        void closed(boolean watchedToEnd, long watchedMs);
    }

    /** How long an ad plays before the viewer has seen all of it. */
    public static final long LENGTH_MS = 15000;

    private static Object sOwner;
    private static Viewing sViewing;
    private static Handler sHandler;
    private static Runnable sEnd;
    private static long sEndsAt;
    private static long sLeftWhilePaused = -1;

    private AdViewer() {
    }

    /** Runs the task on the main looper, after what is queued there now. */
    public static void later(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Puts an ad of the owner SDK on screen; a later one replaces it. */
    public static synchronized void watch(Object owner, Viewing viewing) {
        sOwner = owner;
        sViewing = viewing;
        sLeftWhilePaused = -1;
        schedule(LENGTH_MS);
    }

    /** The viewer closes the ad on screen before its end; false if none is on screen. */
    public static boolean closeEarly() {
        return close(false);
    }

    /** The owner SDK pauses: its ad on screen stops playing. */
    public static synchronized void pause(Object owner) {
        if (sViewing != null && sOwner == owner && sLeftWhilePaused < 0) {
            sHandler.removeCallbacks(sEnd);
            sLeftWhilePaused = Math.max(0, sEndsAt - SystemClock.uptimeMillis());
        }
    }

    /** The owner SDK resumes: its paused ad plays on for the time it had left. */
    public static synchronized void resume(Object owner) {
        if (sViewing != null && sOwner == owner && sLeftWhilePaused >= 0) {
            long left = sLeftWhilePaused;
            sLeftWhilePaused = -1;
            schedule(left);
        }
    }

    private static void schedule(long ms) {
        final Viewing viewing = sViewing;
        sEnd = new Runnable() {
            @Override
            public void run() {
                synchronized (AdViewer.class) {
                    if (sViewing != viewing) {
                        return;
                    }
                }
                close(true);
            }
        };
        sEndsAt = SystemClock.uptimeMillis() + ms;
        sHandler = new Handler(Looper.getMainLooper());
        sHandler.postDelayed(sEnd, ms);
    }

    private static boolean close(boolean watchedToEnd) {
        Viewing viewing;
        long left;
        synchronized (AdViewer.class) {
            viewing = sViewing;
            if (viewing == null) {
                return false;
            }
            left = sLeftWhilePaused >= 0 ? sLeftWhilePaused : Math.max(0, sEndsAt - SystemClock.uptimeMillis());
            sHandler.removeCallbacks(sEnd);
            sViewing = null;
            sOwner = null;
        }
        viewing.closed(watchedToEnd, watchedToEnd ? LENGTH_MS : LENGTH_MS - left);
        return true;
    }
}
