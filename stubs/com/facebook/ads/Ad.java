/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads): called members only; see stubs/standin/AdViewer. */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
