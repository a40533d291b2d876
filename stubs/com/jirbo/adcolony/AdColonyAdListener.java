/* Stand-in for the AdColony SDK (com.jirbo.adcolony): called members only; see stubs/standin/AdViewer. */
package com.jirbo.adcolony;

public interface AdColonyAdListener {
    void onAdColonyAdAttemptFinished(AdColonyAd ad);
    void onAdColonyAdStarted(AdColonyAd ad);
}
