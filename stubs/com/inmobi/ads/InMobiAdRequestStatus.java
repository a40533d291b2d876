/* Stand-in for the InMobi SDK (com.inmobi): called members only; see stubs/standin/AdViewer. */
package com.inmobi.ads;

/** Why a load failed. */
public class InMobiAdRequestStatus {
    private final String message;

    public InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
