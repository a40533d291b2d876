/* Stand-in for the Vungle Publisher SDK (com.vungle.publisher): called members only; see stubs/standin/AdViewer. */
package com.vungle.publisher;

import android.content.Context;
import android.text.TextUtils;

import standin.AdViewer;

/**
 * init() fills one video, later on the main looper, for an app id that is not empty; playAd() plays it. The listeners
 * hear of each step. onPause() and onResume() pause and resume the video on screen.
 */
public class VunglePub {
    private static final VunglePub sInstance = new VunglePub();

    private EventListener[] listeners = new EventListener[0];
    private boolean playable;

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return sInstance;
    }

    public void init(Context context, final String appId) {
        if (playable) {
            return;
        }
        AdViewer.later(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    for (EventListener listener : listeners) {
                        listener.onAdUnavailable("no app id");
                    }
                    return;
                }
                playable = true;
                for (EventListener listener : listeners) {
                    listener.onAdPlayableChanged(true);
                }
            }
        });
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners = eventListeners.clone();
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void playAd() {
        if (!playable) {
            for (EventListener listener : listeners) {
                listener.onAdUnavailable("no ad cached");
            }
            return;
        }
        playable = false;
        final EventListener[] told = listeners;
        AdViewer.later(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : told) {
                    listener.onAdPlayableChanged(false);
                    listener.onAdStart();
                }
                AdViewer.watch(VunglePub.class, new AdViewer.Viewing() {
                    @Override
                    public void closed(boolean watchedToEnd, long watchedMs) {
                        // The video length here is always AdViewer.LENGTH_MS, where the real SDK
                        // reports the duration of the ad it played.
                        int length = (int) AdViewer.LENGTH_MS;
                        for (EventListener listener : told) {
                            listener.onVideoView(watchedToEnd, (int) watchedMs, length);
                            // Always false in this stub, since no call to action can be clicked;
                            // the real SDK passes true when the viewer clicked it.
                            listener.onAdEnd(false);
                        }
                    }
                });
            }
        });
    }

    public void onPause() {
        AdViewer.pause(VunglePub.class);
    }

    public void onResume() {
        AdViewer.resume(VunglePub.class);
    }
}
