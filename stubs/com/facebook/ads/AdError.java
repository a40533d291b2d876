/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads): called members only; see stubs/standin/AdViewer. */
package com.facebook.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
