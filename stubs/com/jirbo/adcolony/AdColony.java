/* Stand-in for the AdColony SDK (com.jirbo.adcolony): called members only; see stubs/standin/AdViewer. */
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AdViewer;

/**
 * configure() fills one video for each zone, later on the main looper, and tells the availability listeners; a zone
 * is then "active" until its video is shown. pause() and resume() pause and resume the video on screen.
 */
public class AdColony {
    private static final Map<String, String> sZoneStatus = new HashMap<String, String>();
    private static final List<AdColonyAdAvailabilityListener> sAvailabilityListeners = new ArrayList<AdColonyAdAvailabilityListener>();
    private static final List<AdColonyV4VCListener> sV4VCListeners = new ArrayList<AdColonyV4VCListener>();

    private AdColony() {
    }

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        for (final String zone : zoneIds) {
            if ("active".equals(statusForZone(zone))) {
                continue;
            }
            sZoneStatus.put(zone, "loading");
            AdViewer.later(new Runnable() {
                @Override
                public void run() {
                    sZoneStatus.put(zone, "active");
                    for (AdColonyAdAvailabilityListener listener : new ArrayList<AdColonyAdAvailabilityListener>(sAvailabilityListeners)) {
                        listener.onAdColonyAdAvailabilityChange(true, zone);
                    }
                }
            });
        }
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        sAvailabilityListeners.add(listener);
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        sV4VCListeners.add(listener);
    }

    /** "active" when a video is ready, "loading" while it is filled, "invalid" for a zone never configured. */
    public static String statusForZone(String zoneId) {
        String status = sZoneStatus.get(zoneId);
        return status == null ? "invalid" : status;
    }

    public static void pause() {
        AdViewer.pause(AdColony.class);
    }

    public static void resume(Activity activity) {
        AdViewer.resume(AdColony.class);
    }

    /** Plays the video of the first active zone. */
    static boolean play(final AdColonyAd ad, final AdColonyAdListener listener) {
        String zone = null;
        for (Map.Entry<String, String> entry : sZoneStatus.entrySet()) {
            if ("active".equals(entry.getValue())) {
                zone = entry.getKey();
                break;
            }
        }
        if (zone == null) {
            return false;
        }
        sZoneStatus.put(zone, "off");
        AdViewer.later(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdColonyAdStarted(ad);
                }
                AdViewer.watch(AdColony.class, new AdViewer.Viewing() {
                    @Override
                    public void closed(boolean watchedToEnd, long watchedMs) {
                        if (watchedToEnd) {
                            for (AdColonyV4VCListener v4vc : new ArrayList<AdColonyV4VCListener>(sV4VCListeners)) {
                                v4vc.onAdColonyV4VCReward(new AdColonyV4VCReward());
                            }
                        }
                        if (listener != null) {
                            listener.onAdColonyAdAttemptFinished(ad);
                        }
                    }
                });
            }
        });
        return true;
    }
}
