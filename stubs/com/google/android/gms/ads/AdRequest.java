/* Stand-in for Google Mobile Ads (com.google.android.gms.ads): called members only; see stubs/standin/AdViewer. */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
