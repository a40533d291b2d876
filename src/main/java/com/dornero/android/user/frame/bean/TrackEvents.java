package com.dornero.android.user.frame.bean;

/**
 * Action ids of the user plugin's tracking events (CalbeDexAPI.onActionReportEvent).
 */
public final class TrackEvents {

    public static final int REGISTER_FAILED = 120006;

    /**
     * Holds constants only; the private constructor keeps it from being instantiated.
     */
    private TrackEvents() {
    }
}
