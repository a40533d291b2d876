/* Stand-in for Unity Ads 1.x (com.unity3d.ads.android): called members only; see stubs/standin/AdViewer. */
package com.unity3d.ads.android;

import android.app.Activity;
import android.text.TextUtils;

import standin.AdViewer;

/**
 * init() fetches one video, later on the main looper, for a game id that is not empty; show() plays it over the
 * current activity (the one of init or changeActivity); watched to the end it is not skipped.
 */
public class UnityAds {
    private static Activity sActivity;
    private static IUnityAdsListener sListener;
    private static boolean sCanShow;

    private UnityAds() {
    }

    /** The stand-in logs nothing more in debug mode. */
    public static void setDebugMode(boolean debugMode) {
    }

    public static boolean canShow() {
        return sCanShow && sActivity != null;
    }

    public static void init(Activity activity, final String gameId, final IUnityAdsListener listener) {
        sActivity = activity;
        sListener = listener;
        AdViewer.later(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(gameId)) {
                    listener.onFetchFailed();
                } else {
                    sCanShow = true;
                    listener.onFetchCompleted();
                }
            }
        });
    }

    public static boolean show() {
        if (!canShow()) {
            return false;
        }
        sCanShow = false;
        final IUnityAdsListener listener = sListener;
        AdViewer.later(new Runnable() {
            @Override
            public void run() {
                listener.onShow();
                listener.onVideoStarted();
                AdViewer.watch(UnityAds.class, new AdViewer.Viewing() {
                    @Override
                    public void closed(boolean watchedToEnd, long watchedMs) {
                        listener.onVideoCompleted("reward", !watchedToEnd);
                        listener.onHide();
                    }
                });
            }
        });
        return true;
    }

    public static void changeActivity(Activity activity) {
        sActivity = activity;
    }
}
